/*
 * Shows a horizontally scrolling strip of video thumbnails and lays subtitle views over it, so
 * that the scroll offset stands for a playback time. The strip has one thumbnail per 2000 ms of
 * duration, with a half-screen spacer at each end, so the screen's centre line marks the current
 * time. Scroll events turn the offset into currentIndex and seek the player. Player progress
 * arrives through scrollCallback and scrolls the strip back, and skipNextScroll stops that
 * programmatic scroll from seeking again. onViewCreated sizes the content and sets up the list,
 * then onGlobalLayout runs once to restore the scroll position and add the subtitle overlays.
 */
package app.edit.subtitle

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Space
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SubtitleBaseBinding
import app.editor.listener.ScrollCallback
import app.editor.subtitle.drag.SubtitleView
import app.editor.toolbar.EditState
import app.editor.clip.EditViewModel
import app.media.bitmap.BitmapHolder
import app.media.editor.util.TimeFormat
import app.rating.Analytics
import app.subtitle.SubtitleModel
import app.subtitle.SubtitleViewModel
import app.ui.events.ContentEvent
import unnamed.EditToolClickListener
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.synerix.android.lib.media.info.FrameData
import com.xuq.recorder.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

class EditSubtitleFragment : Fragment(), ViewTreeObserver.OnGlobalLayoutListener {
  private var binding: SubtitleBaseBinding? = null
  val subtitleViewModel by activityViewModels<SubtitleViewModel>()
  val editViewModel by activityViewModels<EditViewModel>()
  /**
   * Half of this width is the end-spacer width and the offset from the scroll position to the
   * centre line.
   */
  private val screenWidth by lazy {
    resources.displayMetrics.widthPixels
  }
  private val thumbnailWidth by lazy {
    ceil(resources.getDimension(R.dimen.subtitle_thumbnail_width)).toInt()
  }
  /**
   * Smallest horizontal room, in pixels, that a new subtitle needs; updateAddButton checks it both
   * before the next subtitle and before the end spacer.
   */
  private val minWidth by lazy {
    ceil(resources.getDimension(R.dimen.subtitle_min_width)).toInt()
  }
  /**
   * Keyed by model so that a removal event can find and detach the overlay view built in
   * onGlobalLayout.
   */
  private val subtitleViews = hashMapOf<SubtitleModel, View>()

  private val isRtl by lazy { resources.getBoolean(R.bool.is_right_to_left) }

  /**
   * Only the two removal states act; every other EditState is ignored here.
   */
  private val editStateObserver = Observer<Pair<EditState, SubtitleModel>> { (t, v) ->
    when (t) {
      EditState.REMOVE_FROM_STICK_VIEW, EditState.REMOVE_FROM_OTHER -> {
        // A subtitle removed from the sticker view or elsewhere loses its view. The add button is
        // then re-evaluated because its blocking range has gone.
        subtitleViews.remove(v)?.let {
          binding?.rootLayout?.removeView(it)
          updateAddButton()
        }
      }
      else -> {}
    }
  }

  private var adapter: ThumbnailAdapter? = null
  private var layoutManager: LinearLayoutManager? = null
  /**
   * Thumbnail count plus the two spacer items.
   */
  private var itemCount: Int = 0
  /**
   * Total scrollable width in pixels; the scroll range that maps onto the duration is contentWidth
   * minus screenWidth.
   */
  private var contentWidth: Int = 0
  private var currentIndex: Int = 0
  /**
   * Set just before a programmatic scrollBy, so the onScrolled it triggers does not seek the
   * player back.
   */
  private var skipNextScroll: Boolean = false

  private val scrollCallback = object : ScrollCallback {
    override fun onOptionToggled(index: Int, isUser: Boolean) {
      if (isUser) {
        binding?.videoList?.let {
          skipNextScroll = true
          // Pixels per duration unit: with contentWidth 1800, screenWidth 1080 and duration 7200
          // this is 0.1, so moving 1000 units ahead gives dx 100.
          val distance = (contentWidth - screenWidth).toFloat() / editViewModel.duration
          val dx = (distance * (index - currentIndex)).roundToInt()
          // The strip runs the other way in right-to-left layouts, so the scroll direction is
          // flipped.
          if (isRtl)
            it.scrollBy(-dx, 0)
          else
            it.scrollBy(dx, 0)
        }
      }
    }
  }

  private val scrollListener = object : RecyclerView.OnScrollListener() {
    // While the list is dragged or settling, the progress callback is detached so playback does
    // not fight the finger; at idle the player seeks to the final index and the callback is
    // attached again.
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
      when (newState) {
        RecyclerView.SCROLL_STATE_IDLE -> {
          editViewModel.seekTo(currentIndex, true)
          if (scrollCallback !in editViewModel.progressListeners)
            editViewModel.progressListeners.add(scrollCallback)
        }

        else                           -> {
          editViewModel.progressListeners.remove(scrollCallback)
        }
      }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
      // selectedIndex adds up every dx into the total scroll offset; in right-to-left layouts it
      // goes negative, hence the abs below.
      subtitleViewModel.selectedIndex += dx
      updateAddButton()
      // Offset over scroll range times duration: offset 360 over a range of 720 with duration 7200
      // gives 3600.
      val index = abs(subtitleViewModel.selectedIndex) / (contentWidth - screenWidth).toFloat() *
          editViewModel.duration
      currentIndex = ceil(index).toInt()
      binding?.refText?.text = TimeFormat.formatCompactWithTenths(currentIndex.toLong())
      if (skipNextScroll) {
        skipNextScroll = false
        return
      } else {
        // A position is forced only when the list is idle and has no tag set.
        val forceSetPosition = recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE &&
            recyclerView.tag == null
        editViewModel.seekTo(currentIndex, forceSetPosition)
      }
    }
  }

  /**
   * Enables the add button only when the centre line, in layout coordinates, lies outside every
   * subtitle, has at least minWidth before the next subtitle starts, and has minWidth before the
   * end spacer.
   */
  fun updateAddButton() {
    // contentWidth stays 0 when there are no thumbnails, so the button keeps the state
    // onViewCreated gave it.
    if (contentWidth <= 0) {
      return
    }
    val offset = screenWidth / 2
    val start = screenWidth / 2
    val currentStart = offset + abs(subtitleViewModel.selectedIndex)
    for (subtitle in subtitleViewModel.subtitles) {
      val pos = subtitle.position
      if (currentStart >= pos.startInLayout && currentStart <= pos.endInLayout) {
        binding?.addImage?.isEnabled = false
        return
      }
      if ((pos.startInLayout - currentStart) in 1 until minWidth) {
        binding?.addImage?.isEnabled = false
        return
      }
    }
    // With screenWidth 1080, contentWidth 1800, an offset of 600 and minWidth 100, currentStart is
    // 1140, 1800 − 1140 − 100 = 560 is not below 540, so the button is enabled.
    binding?.addImage?.isEnabled = !(contentWidth - currentStart - minWidth < start)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val binding = DataBindingUtil
      .inflate<SubtitleBaseBinding>(inflater, R.layout.fragment_edit_subtitle, container, false)
    // A recreated view starts without overlays, so the old view references are dropped.
    subtitleViews.clear()
    this.binding = binding
    binding.setSubtitleModel(subtitleViewModel)
    binding.lifecycleOwner = this
    return binding.root
  }

  override fun onDestroyView() {
    editViewModel.progressListeners.remove(scrollCallback)
    subtitleViews.clear()
    // The observer was registered with the activity as its owner, so it has to be removed by hand
    // or it would outlive this view.
    editViewModel.effectLiveData.removeObserver(editStateObserver)
    binding?.videoList?.clearOnScrollListeners()
    binding = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Per-session state in the shared view model is reset each time the view is created.
    subtitleViewModel.selectedIndex = 0
    subtitleViewModel.hasFonts = false
    subtitleViewModel.isVisible = false
    if (editViewModel.duration > 0) {
      // A duration of 7000 gives 3 thumbnails and itemCount 5; anything under 2000 still gets one
      // thumbnail.
      val count = (editViewModel.duration / 2000).takeIf { it != 0L } ?: 1L
      itemCount = (count + 2).toInt()
    }
    // The subtitles are snapshotted as copies, so later edits to the live models do not change the
    // backup.
    subtitleViewModel.backupSubtitles.clear()
    subtitleViewModel.subtitles.forEach {
      subtitleViewModel.backupSubtitles.add(it.copy())
    }
    editViewModel.hideControls()
    binding?.addImage?.setOnClickListener {
      Analytics.logEvent("r_6_7_1video_editpage_title_add")
      (activity as? EditActivity)?.showSubtitleEditor(SubtitleModel(), "add")
    }
    layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
    adapter = ThumbnailAdapter()
    binding?.videoList?.let {
      it.setHasFixedSize(true)
      it.layoutManager = layoutManager
      it.adapter = adapter
      // Scrolling and overlay placement wait for the first layout, when the list has been
      // measured.
      it.viewTreeObserver.addOnGlobalLayoutListener(this)
    }
    if (itemCount <= 2) {
      binding?.addImage?.isEnabled = false
    } else {
      // itemCount 5 with thumbnailWidth 240 on a 1080 screen gives 3 × 240 + 1080 = 1800.
      contentWidth = itemCount.minus(2) * thumbnailWidth + screenWidth
      binding?.refText?.text = TimeFormat.formatCompactWithTenths(0L)
      binding?.addImage?.isEnabled = true
    }
    editViewModel.editModeLiveData.value = ContentEvent(EditViewModel.EditMode.EDIT)
    editViewModel.effectLiveData.observe(requireActivity(), editStateObserver)
    binding?.subtitleCancel?.setOnClickListener(EditToolClickListener(0, this))
    binding?.subtitleSave?.setOnClickListener(EditToolClickListener(1, this))
  }

  override fun onGlobalLayout() {
    binding?.videoList?.let { recyclerView ->
      recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
      recyclerView.addOnScrollListener(scrollListener)
      skipNextScroll = true
      currentIndex = editViewModel.progress
      // The strip is moved to the player's current progress with the same pixels-per-unit factor
      // as scrollCallback.
      if (currentIndex > 0) {
        val offset = (contentWidth - screenWidth).toFloat() / editViewModel.duration
        val dx = (currentIndex * offset).roundToInt()
        if (isRtl)
          recyclerView.scrollBy(-dx, 0)
        else
          recyclerView.scrollBy(dx, 0)
      }
      if (!editViewModel.progressListeners.contains(scrollCallback)) {
        editViewModel.progressListeners.add(scrollCallback)
      }
      val placeholderWidth = screenWidth / 2
      val duration = editViewModel.duration
      val availableWidth = contentWidth - 2 * placeholderWidth
      subtitleViewModel.subtitles.forEach {
        val pos = it.position
        // Subtitles with a zero start or end are left as they are; the others are placed again
        // from their video times. A clip start of 3600 of 7200 with availableWidth 720 lands at
        // 540 + 360 = 900.
        if (pos.startInLayout == 0 || pos.endInLayout == 0)
          return@forEach
        pos.startInLayout = placeholderWidth +
            ((pos.clipStartInVideo.toFloat() / duration) * availableWidth).toInt()
        pos.endInLayout = placeholderWidth +
            ((pos.clipEndInVideo.toFloat() / duration) * availableWidth).toInt()
      }
      subtitleViewModel.subtitles.forEach { subtitleModel ->
        val subtitleView = SubtitleView(requireActivity())
        // The same half-screen offset as the spacers lines overlay coordinates up with the
        // thumbnails.
        subtitleView.offsetX = screenWidth / 2
        subtitleView.subtitleModel = subtitleModel
        subtitleView.videoRecyclerView = binding!!.videoList
        subtitleView.maxDisplayWidth = contentWidth
        subtitleView.setText(subtitleModel.content)
        subtitleView.updateAddBtnStateAction = ResetEditorAction(this)
        val params = ConstraintLayout.LayoutParams(
          ConstraintLayout.LayoutParams.WRAP_CONTENT,
          ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        params.topToTop = R.id.videoRecyclerView
        // Overlays sit below the thumbnail row by 1.15 times the thumbnail height.
        val distance = resources.getDimension(R.dimen.subtitle_thumbnail_height) * 1.15f
        params.topMargin = ceil(distance).toInt()
        binding!!.rootLayout.addView(subtitleView, params)
        subtitleViews[subtitleModel] = subtitleView
      }
      if (subtitleViewModel.subtitles.isNotEmpty()) {
        updateAddButton()
      }
    }
  }

  inner class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
      return this@EditSubtitleFragment.itemCount
    }

    override fun getItemViewType(position: Int): Int {
      // The first and last positions are spacers (type 0); all the others show thumbnails.
      return if (position == 0 || position == this@EditSubtitleFragment.itemCount - 1) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      when (holder) {
        is ThumbnailViewHolder -> {
          lifecycleScope.launch {
            // Position 1 maps to 0 ms and position 2 to 2000 ms, since position 0 is the leading
            // spacer.
            val timeMs = (position - 1) * 2000
            var bitmaps = withContext(Dispatchers.Default) {
              decodeThumbnail(timeMs)
            }
            if (bitmaps == null) {
              delay(200)
              // Retry every 200 ms while the holder still shows this position.
              while (position == holder.adapterPosition && this@EditSubtitleFragment.isAdded) {
                if (bitmaps == null) {
                  bitmaps = withContext(Dispatchers.Default) {
                    decodeThumbnail(timeMs)
                  }
                }
                if (bitmaps != null) {
                  break
                }
                delay(200)
              }
            }
            // After the suspensions the holder may show another position, so a late result is
            // dropped rather than drawn in the wrong cell.
            if (!this@EditSubtitleFragment.isAdded ||
              position != holder.adapterPosition
            ) {
              return@launch
            }
            bitmaps?.let {
              holder.imageView.setImageBitmap(it.bitmap)
            }
          }
        }

        else                   -> {}
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      if (viewType == 0) {
        val view = Space(parent.context)
        // Half-screen spacers let the first and last thumbnails reach the centre line.
        view.minimumWidth = screenWidth / 2
        return SpaceViewHolder(view)
      } else {
        val view = LayoutInflater.from(parent.context)
          .inflate(R.layout.layout_thumbnail_view_item, parent, false)
        return ThumbnailViewHolder(view as ImageView)
      }
    }

    /**
     * Maps the strip time to source time, takes the frame at the key frame found for it, and
     * copies its first plane into an ARGB_8888 bitmap. It returns null when there is no player, no
     * frame cache or no frame data. A holder with a null bitmap is returned when the bytes are too
     * short, and that still ends the retry loop.
     */
    fun decodeThumbnail(timeMs: Int): BitmapHolder? {
      return editViewModel.player?.let { player ->
        player.frameCache?.let {
          val data: FrameData? = it.getFrame(it.findKeyFrame(player.toSourceTime(timeMs)))
          if (data == null || data.data == null) {
            return@let null
          }
          val holder = BitmapHolder()
          val width = data.width
          val height = data.height
          val bytes = data.data[0]
          var bitmap: Bitmap? = null
          if (bytes != null && bytes.size > width) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes))
          }
          holder.bitmap = bitmap
          holder
        }
      }
    }

    inner class ThumbnailViewHolder(val imageView: ImageView) :
      RecyclerView.ViewHolder(imageView)

    inner class SpaceViewHolder(view: View) : RecyclerView.ViewHolder(view)
  }
}
