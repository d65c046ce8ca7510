/*
 * Shows a three-column grid of images in which an ad item fills a whole row. Its data comes from
 * ImageViewModel, shared through the activity, and each new list triggers a scroll to the top.
 * RecordViewModel's mode, dialog and navigation events drive select mode, select-all and delete
 * confirmation. Views are found through a cache that is cleared by onFragmentShown and
 * onDestroyView.
 */
package app.gallery.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ad.house.AdType
import app.ad.house.HouseAdController
import app.event.EventBus
import app.rating.BaseFragment
import app.rating.ConfirmDialog
import app.ui.binding2.ListPanelBinding
import app.ui.binding2.MediaItemBinding
import app.ui.diff.MediaItem
import app.ui.events.UnhandledContentObserver
import com.synerix.android.recorder.base.ad.AdShow
import com.xuq.recorder.R

/** The screenshots tab: a grid of the captured images under an ad row. */
class ImagesFragment : BaseFragment() {

    /** Shared with the activity, which drives select mode. */
    val imageViewModel: ImageViewModel by lazy {
        // Scoped to the activity, so the activity and this tab get the same instance.
        ViewModelProvider(requireActivity()).get(ImageViewModel::class.java)
    }
    val mainViewModel: RecordViewModel by lazy {
        ViewModelProvider(requireActivity()).get(RecordViewModel::class.java)
    }
    lateinit var binding: ListPanelBinding
    val adListener = VideosAdListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Because of lifecycleOwner, LiveData used in the layout updates only while this view is
        // alive.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_images, container, false)
        binding.setViewModel(imageViewModel)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if fragment_images lacks rvImages.
        val rvImages = findCachedViewById<RecyclerView>(R.id.rvImages)!!
        val adapter = ImageAdapter()
        rvImages.layoutManager = GridLayoutManager(context, 3).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // An ad item (type 1) takes all 3 spans. Each image takes 1 span, so three images
                // fill a row and an ad sits on a row of its own.
                override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == 1) 3 else 1
            }
        }
        rvImages.adapter = adapter
        imageViewModel.images.observe(viewLifecycleOwner, ImageListObserver(this))
        // The activity's mode, select-all and delete reach this tab as they reach the videos tab.
        mainViewModel.mode.observe(viewLifecycleOwner) { mode ->
            imageViewModel.loading.set(mode == RecordMode.ImageEdit)
            // Every mode change clears the selection, and loading is true only in ImageEdit mode.
            imageViewModel.selectionMap.clear()
        }
        mainViewModel.dialogEvents.observe(viewLifecycleOwner) { event ->
            if (mainViewModel.mode.value == RecordMode.ImageEdit) {
                // Select-all with true selects every image and never an ad; with false, everything
                // is unselected.
                imageViewModel.images.value?.forEach { imageViewModel.selectionMap[it.data.id] = !it.isAd && event.content }
                // After the map changes, the counter and the select-all state are recalculated
                // from it.
                RecordMode.ImageEdit.counter.set(imageViewModel.countSelected())
                imageViewModel.updateSelectAll()
            }
        }
        // The event is consumed only when its content is ImageEdit, so events for other modes stay
        // available to other observers.
        mainViewModel.navigationEvents.observe(viewLifecycleOwner) { event ->
            if (event.content == RecordMode.ImageEdit && event.getContentIfNotHandled() != null) {
                // Selected images, ads excluded. An empty selection opens no dialog.
                val uris = imageViewModel.images.value.orEmpty()
                    .filter { !it.isAd && imageViewModel.selectionMap[it.data.id] == true }.map { it.data.uri }
                if (uris.isNotEmpty()) {
                    // The delete job gets the selected uris and this fragment.
                    ConfirmDialog().apply { contentType = "image"; onDeleteClick = DeleteFilesJob(uris, this@ImagesFragment) }
                        .show(parentFragmentManager, "confirm_dialog")
                }
            }
        }
        // Deleted images come back as a Delete change.
        EventBus.permissionEvents.observe(viewLifecycleOwner, UnhandledContentObserver { imageViewModel.loadImages() })
        // Loads the list once when the view is created; later reloads come from permission events.
        imageViewModel.loadImages()
    }

    inner class ImageAdapter : ListAdapter<MediaItem, RecyclerView.ViewHolder>(MediaItem.DIFF_CALLBACK) {

        val fragment: ImagesFragment
            get() = this@ImagesFragment

        /** 1 marks the ad row, 0 an image. */
        override fun getItemViewType(position: Int) = if (getItem(position).isAd) 1 else 0

        /**
         * Each ad item gets a new FrameLayout and a new AdShow. If no ad is loaded yet, a house
         * banner is shown when one is available, and ImageNativeAdCallback is registered for a
         * later ad. Otherwise the loaded native ad is shown, with adListener as its interceptor.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 1) {
                val adItem = FrameLayout(requireActivity()).apply {
                    // Starts GONE, so the ad row takes no space while it stays hidden.
                    visibility = View.GONE
                    layoutParams = RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT,
                    )
                }
                val adShow = AdShow(requireActivity(), listOf("tab_photo_banner"), listOf(1))
                val loadedAd = adShow.nextAd()
                if (loadedAd == null) {
                    HouseAdController.pickAd(AdType.Banner)?.showInContainer(adItem, R.layout.house_ad_main)
                    adShow.setAdListener(ImageNativeAdCallback(this, adItem))
                } else {
                    loadedAd.setInterceptor(adListener)
                    loadedAd.showInContainer(adItem, R.layout.native_ad_main)
                }
                return object : RecyclerView.ViewHolder(adItem) {}
            }
            val binding: MediaItemBinding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.images_items_layout, parent, false)
            return ImageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Ad holders have no binding, so nothing is bound for them.
            if (holder !is ImageViewHolder) return
            holder.binding.item = getItem(position)
            holder.binding.viewModel = imageViewModel
            // Bindings are applied right away, so a reused holder does not briefly show its
            // previous image.
            holder.binding.invalidateAll()
            holder.binding.executePendingBindings()
            // New listeners are set on every bind, so each one refers to the holder's current
            // item.
            holder.itemView.setOnClickListener(ImageItemClickListener(holder.itemView, holder))
            holder.itemView.setOnLongClickListener(ImageItemLongClickListener(holder))
        }
    }

    inner class ImageViewHolder(val binding: MediaItemBinding) : RecyclerView.ViewHolder(binding.root) {

        val fragment: ImagesFragment
            get() = this@ImagesFragment

        /** The image's index in the view model's selectedUris, which match the list's positions. */
        fun getSelectedUri(): Int = adapterPosition
    }

    /** Scrolls back to the top when the list changes. */
    class ImageListObserver(val fragment: ImagesFragment) : Observer<List<MediaItem>> {
        override fun onChanged(list: List<MediaItem>?) {
            // Posted rather than run directly, so it runs on a later turn of the main loop. While
            // the fragment has no view, nothing happens.
            fragment.findCachedViewById<RecyclerView>(R.id.rvImages)?.post(ScrollToTopRunnable(this))
        }
    }

    /**
     * Created on first use and cleared whenever the fragment's view may have changed.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /** Null while the fragment has no view. */
    fun <T : View> findCachedViewById(resId: Int): T? {
        // A null entry is looked up again, so a missing id is searched for on every call. Without
        // a view, the method returns null and caches nothing.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var cachedView = cache[resId]
        if (cachedView == null) {
            cachedView = (view ?: return null).findViewById(resId)
            cache[resId] = cachedView
        }
        @Suppress("UNCHECKED_CAST")
        return cachedView as T?
    }

    override fun onFragmentShown() {
        // Clearing the cache makes later lookups find views in the current view hierarchy.
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache so views from the destroyed view are not returned afterwards.
        onFragmentShown()
    }
}
