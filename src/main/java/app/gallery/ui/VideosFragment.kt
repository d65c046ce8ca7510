/*
 * Shows a list of MediaVideoWrapper items in a vertical RecyclerView with dividers, mixing video
 * rows and ad rows, and offers rename and delete dialogs for a video. onCreateView inflates the
 * data-bound layout. onViewCreated then sets up the list and wires observers from three sources:
 * the fragment's own view model, the RecordViewModel shared with the activity and the global
 * EventBus. Views are found through findCachedViewById. Its cache is cleared on loading events, on
 * onFragmentShown and on onDestroyView, so later lookups resolve against the current view.
 */
package app.gallery.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ad.house.HouseAdController
import app.ad.house.AdType
import app.ui.binding2.VideoListBinding
import app.ui.binding2.VideoItemBinding
import app.ui.diff.MediaVideoWrapper
import app.ui.events.UnhandledContentObserver
import app.event.ActionRequest
import app.event.EventBus
import app.event.PermissionState
import app.rating.BaseFragment
import app.rating.ConfirmDialog
import com.synerix.android.recorder.base.ad.AdShow
import com.xuq.recorder.BR
import com.xuq.recorder.R
import app.permission.mainTag

class VideosFragment : BaseFragment() {

    companion object {
        @JvmField
        val TAG = mainTag("VideosFragment")
    }

    /**
     * Scoped to this fragment, so this fragment's instance survives configuration changes but is
     * not shared with other fragments.
     */
    val videoViewModel: VideoViewModel by lazy {
        ViewModelProvider(this).get(VideoViewModel::class.java)
    }

    /**
     * Scoped to the activity, so this is the same instance that other fragments of the activity
     * get from their providers.
     */
    val mainViewModel: RecordViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RecordViewModel::class.java)
    }
    /**
     * This is set in onCreateView, and reading it before then throws.
     */
    lateinit var binding: VideoListBinding

    /**
     * The same interceptor instance is given to every native ad this fragment shows, whether the
     * ad is shown directly or through VideoNativeAdCallback.
     */
    var videosAdListener = VideosAdListener()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_videos, container, false)
        // The layout's view model variable is bound here, before any view setup in onViewCreated.
        binding.setViewModel(videoViewModel)
        // The lifecycle owner here is the view lifecycle, so bindings end with this view.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view exists at this point, so the cached lookup fills the cache for rvVideos and
        // later calls reuse it.
        val rvVideos = findCachedViewById<RecyclerView>(R.id.rvVideos)!!
        rvVideos.layoutManager = LinearLayoutManager(context)

        findCachedViewById<RecyclerView>(R.id.rvVideos)!!.adapter =
            VideosAdapter(videoViewModel)
        findCachedViewById<RecyclerView>(R.id.rvVideos)!!.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        // An initial action is requested with the Unset permission state as soon as the list is
        // ready.
        videoViewModel.requestAction(ActionRequest(PermissionState.Unset))

        // Any cached views are dropped whenever the loading observer fires, so the next lookups
        // search the view again.
        videoViewModel.loading.observe(viewLifecycleOwner, UnhandledContentObserver {
            viewCache?.clear()
        })

        // All observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // are not registered twice after it is recreated.
        mainViewModel.navigationEvents.observe(viewLifecycleOwner, VideoEditObserver(this@VideosFragment))
        mainViewModel.dialogEvents.observe(viewLifecycleOwner, SelectAllObserver(this@VideosFragment))
        mainViewModel.mode.observe(viewLifecycleOwner, ViewModelResetObserver(this@VideosFragment))

        videoViewModel.refreshVideoPos.observe(viewLifecycleOwner, VideoPositionObserver(this@VideosFragment))
        videoViewModel.videoClickEvent.observe(viewLifecycleOwner, UnhandledContentObserver(ShowVideoMenuAction(this@VideosFragment)))
        EventBus.actionEvents.observe(
            viewLifecycleOwner,
            UnhandledContentObserver(VideosEventHandler(this@VideosFragment))
        )


    }



    inner class VideosAdapter(val videoViewModel: VideoViewModel) :
        ListAdapter<MediaVideoWrapper, RecyclerView.ViewHolder>(
            MediaVideoWrapper.DIFF_CALLBACK
        ) {

        val fragment: VideosFragment
            get() = this@VideosFragment

        /**
         * Ad entries get view type 1 and every other entry gets 0; onCreateViewHolder branches on
         * this value.
         */
        override fun getItemViewType(position: Int): Int {

            return if (getItem(position).isAd) 1 else 0
        }

        /**
         * Ad holders return here untouched because their content is set up once in
         * onCreateViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder !is VideoViewHolder) {
                return
            }
            val videoData = getItem(position)
            holder.binding.let {
                if (it is VideoItemBinding) {
                    // executePendingBindings applies the view model and item at once rather than
                    // on the next frame, so the row shows this position's data before layout.
                    it.setVariable(BR.viewmodel, holder.viewModel)
                    it.setVariable(BR.videoData, videoData)
                    it.executePendingBindings()
                    val binding1 = holder.binding as VideoItemBinding
                    val itemViewItemVideo = binding1.root
                    // New listeners are created on each bind and read their data from the holder's
                    // binding only when the row is tapped.
                    itemViewItemVideo.setOnClickListener(VideoItemClickListener(holder))
                    itemViewItemVideo.setOnLongClickListener(VideoItemLongClickListener(holder))
                }
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            if (viewType == 1) {
                // The ad container starts out hidden and fills the list's width, with its height
                // taken from its content.
                val adItem = FrameLayout(requireActivity()).apply {
                    this.visibility = View.GONE
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                    )
                }

                val adShow = AdShow(
                    requireActivity(),
                    listOf("tab_video_banner"),
                    listOf(1)
                )
                val loadedAd = adShow.nextAd()
                // There are three cases. If no ad is ready and no callback is set, a house banner
                // fills in and VideoNativeAdCallback waits for the real ad. If an ad is ready, it
                // is shown now. If no ad is ready but a callback already exists, the container
                // stays empty.
                if (loadedAd == null && adShow.adCallback == null) {
                    // Show a house ad until the real ad arrives
                    HouseAdController.pickAd(AdType.Banner)
                        ?.showInContainer(adItem, R.layout.house_ad_main)
                    adShow.setAdListener(VideoNativeAdCallback(this, adItem))
                } else if (loadedAd != null) {
                    loadedAd.setInterceptor(videosAdListener)
                    loadedAd.showInContainer(adItem, R.layout.native_ad_main)
                }
                return AdViewHolder(adItem)
            }
            // Regular rows inflate the video item layout and share this adapter's view model.
            return DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(parent.context),
                R.layout.videos_items_layout,
                parent,
                false
            ).let { VideoViewHolder(it, videoViewModel) }
        }

    }

    fun renameVideo(video: MediaVideoWrapper) {
        val input = EditText(requireContext()).apply {
            // The field is prefilled without the extension: "clip.mp4" becomes "clip", "a.b.mp4"
            // becomes "a.b", and a name with no dot stays whole.
            setText(video.data.name.substringBeforeLast('.'))
            setOnClickListener(SelectAllOnFocusListener(this))
        }
        // Tapping OK passes the EditText to RenameConfirmListener with a RenameVideoAction for
        // this video, and Cancel goes to DialogDismissListener.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.rename)
            .setView(input)
            .setPositiveButton(android.R.string.ok, RenameConfirmListener(RenameVideoAction(this, video), input))
            .setNegativeButton(R.string.cancel, DialogDismissListener)
            .show()
    }

    fun deleteVideos(video: MediaVideoWrapper) {
        // Deleting happens only through the confirm dialog's delete button; the dialog is shown
        // with the parent fragment manager.
        ConfirmDialog().apply { onDeleteClick = DeleteConfirmListener(this@VideosFragment, video) }
            .show(parentFragmentManager, "confirm_dialog")
    }

    /**
     * Maps view ids to views that were already found. The map is created on first lookup and may
     * hold null for ids the view does not contain.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // Returns null while the fragment has no view
     fun <T : View> findCachedViewById(resId: Int): T? {

        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A stored null counts as a miss, so an id that is absent from the view is looked up again
        // on every call.
        var cachedView = viewCache!![resId]
        if (cachedView == null) {
            // Without a view the method returns null and caches nothing, so a later call can still
            // succeed.
            val root = view ?: return null
            cachedView = root.findViewById(resId)
            viewCache!![resId] = cachedView
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the result is used.
        return cachedView as T?
    }

    /**
     * Clearing the cache makes the next lookups resolve against the view as it is now.
     */
    override fun onFragmentShown() {
        viewCache?.clear()
    }

    inner class VideoViewHolder(
        val binding: ViewDataBinding,
        val viewModel: VideoViewModel
    ) :
        RecyclerView.ViewHolder(binding.root) {

        val fragment: VideosFragment
            get() = this@VideosFragment
    }

    inner class AdViewHolder(container: ViewGroup) :
        RecyclerView.ViewHolder(container)

    /**
     * The cache is cleared after the view is destroyed, so views from the old view hierarchy are
     * not returned once a new one is created.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        onFragmentShown()
    }
}
