/*
 * Runs the subtitle style editor for one SubtitleModel, which it changes in place through
 * editingModel and restores from originalModel on cancel. Each change to text, opacity, alignment,
 * color or typeface is written straight into editingModel and posted as DOING_MODIFY on the shared
 * effectLiveData, so the preview follows it live. Save and cancel end the edit with FINISH_MODIFY,
 * or with REMOVE_FROM_OTHER and then IDLE when the subtitle is dropped. The caller must set
 * editingModel before the view is created, and originalModel before cancel, because onViewCreated,
 * onGlobalLayout and cancel read them with !!. The text field, the state observer and the keyboard
 * are set up only on the first global layout, and every exit path removes the observer before
 * switching back to the main fragment.
 */
package app.edit.subtitle

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SubtitleEditBinding
import app.editor.toolbar.EditState
import app.editor.clip.EditViewModel
import app.media.editor.util.MusicBindTags
import app.rating.Analytics
import app.rating.isLoggable
import app.subtitle.Gravity
import app.subtitle.SubtitleModel
import app.subtitle.SubtitleViewModel
import app.subtitle.TypefaceWrapper
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivity
import com.xuq.recorder.R
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Implements OnGlobalLayoutListener only to run a one-time setup after the edit text's first
 * layout pass.
 */
class SubtitleStyleFragment : Fragment(), ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Activity-scoped; supplies the list of committed subtitles and the available typefaces.
     */
    private val styleViewModel: SubtitleViewModel by activityViewModels()

    /**
     * Activity-scoped; its effectLiveData carries (EditState, SubtitleModel) pairs that drive the
     * preview and close this editor.
     */
    private val editorViewModel: EditViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView; helpers reach views through binding?.
     * so a callback that arrives later does nothing.
     */
    private var binding: SubtitleEditBinding? = null

    /**
     * Edited in place, and the same instance is sent with every state update; on save it is added
     * to styleViewModel.subtitles if it is not already there.
     */
    var editingModel: SubtitleModel? = null

    /**
     * Snapshot the caller provides; cancel copies fields back from it, and save compares against
     * it to choose which analytics events to log.
     */
    var originalModel: SubtitleModel? = null

    /**
     * Formats a 0..1 fraction as a percent for the default locale, e.g. 0.75 gives 75% in an
     * English locale.
     */
    private val percentFormat: NumberFormat = NumberFormat.getPercentInstance(Locale.getDefault())

    private val subtitleTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

        }

        // Copies the text into the model on every change, so the preview updates with each
        // keystroke.
        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            editingModel?.run {
                // A null CharSequence is stored as an empty string, which save then treats as
                // blank and removes.
                content = p0?.toString() ?: ""
                editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
            } ?: run {
                val tag = MusicBindTags.logTag
                if (isLoggable(Log.ERROR)) {
                    Log.e(tag, "method->addTextChangedListener preSubtitleModel is null")
                }
            }
        }

        override fun afterTextChanged(p0: Editable?) {

        }
    }

    // Leaves the style editor once the edit has been finished or removed elsewhere.
    private val editStateObserver = object : Observer<Pair<EditState, SubtitleModel>> {

        override fun onChanged(data: Pair<EditState, SubtitleModel>) {
            // Other states, including the DOING_MODIFY updates this fragment posts, are ignored.
            when (data.first) {
                EditState.FINISH_MODIFY, EditState.REMOVE_FROM_OTHER -> {
                    hideKeyboard()
                    (activity as? EditActivity)?.switchToMainFragment()
                }
                else -> {}
            }
        }
    }

    /**
     * One click handler for all toolbar, tab and alignment buttons, chosen by view id.
     */
    private fun onControlClicked(view: View) {

        // Selects the given tab icon and clears the other three; passing null clears them all.
        fun switchItem(item: ImageView?) = binding?.run {
            keyboardImageView.isSelected = false
            colorImageView.isSelected = false
            typefaceImageView.isSelected = false
            firstStyleImageView.isSelected = false
            item?.isSelected = true
        }


        when (view.id) {
            R.id.saveImageView -> {

                // Detached first so the FINISH_MODIFY or REMOVE_FROM_OTHER posted below does not
                // come back through editStateObserver and switch fragments a second time.
                editorViewModel.effectLiveData.removeObserver(editStateObserver)
                editingModel?.apply {
                    // A blank subtitle is removed instead of saved, and IDLE is posted right after
                    // so the removal state does not stay on the shared LiveData.
                    if (content.isNullOrBlank()) {
                        editorViewModel.effectLiveData.value = EditState.REMOVE_FROM_OTHER to this
                        editorViewModel.effectLiveData.value = EditState.IDLE to this
                    } else {
                        // Only a new subtitle is added; re-editing an existing one keeps a single
                        // entry in the list.
                        if (!styleViewModel.subtitles.contains(this)) {
                            styleViewModel.subtitles.add(this)
                        }
                        editorViewModel.effectLiveData.value = EditState.FINISH_MODIFY to this

                        // Each event fires only when its field differs from the snapshot; if
                        // originalModel is null, any non-null field counts as changed.
                        editingModel?.apply {
                            if (!TextUtils.equals(this.content, originalModel?.content)) {
                                Analytics.logEvent("r_6_7_1video_editpage_title_enter")
                            }

                            if (!TextUtils.equals(this.color, originalModel?.color) || this.alpha != originalModel?.alpha) {
                                Analytics.logEvent("r_6_7_1video_editpage_title_color") {
                                    putString("color", color)
                                    putFloat("alpha", alpha)
                                }
                            }

                            if (this.gravity != originalModel?.gravity) {
                                Analytics.logEvent("r_6_7_1video_editpage_title_align") {
                                    putString("gravity", gravity.name)
                                }
                            }

                            if (this.typeface != originalModel?.typeface) {
                                Analytics.logEvent("r_6_7_1video_editpage_title_style")
                            }
                        }
                    }
                }
                hideKeyboard()
                (activity as? EditActivity)?.switchToMainFragment()
            }
            R.id.cancelImageView -> {
                editorViewModel.effectLiveData.removeObserver(editStateObserver)
                editingModel?.apply {
                    // Copies every styled field back from the snapshot, undoing the edits the
                    // preview has already shown.
                    originalModel!!.let { original ->
                        gravity = original.gravity
                        color = original.color
                        alpha = original.alpha
                        typeface = original.typeface
                        content = original.content
                    }
                    // A subtitle already in the list is restored and finished, while one that was
                    // never saved is removed, with IDLE clearing the shared state afterwards.
                    if (styleViewModel.subtitles.contains(this)) {
                        editorViewModel.effectLiveData.value = EditState.FINISH_MODIFY to this
                    } else {
                        editorViewModel.effectLiveData.value = EditState.REMOVE_FROM_OTHER to this
                        editorViewModel.effectLiveData.value = EditState.IDLE to this
                    }
                }

                hideKeyboard()
                (activity as? EditActivity)?.switchToMainFragment()
            }
            // Each tab button shows one of the three panels, hides the other two and closes the
            // keyboard so the panel can be seen.
            R.id.typefaceImageView -> binding?.run {

                switchItem(binding?.typefaceImageView)
                styleGroup.visibility = View.GONE
                colorGroup.visibility = View.GONE
                typefaceRecyclerView.visibility = View.VISIBLE

                hideKeyboard()
            }

            R.id.colorImageView -> binding?.run {
                switchItem(binding?.colorImageView)

                styleGroup.visibility = View.GONE
                colorGroup.visibility = View.VISIBLE
                typefaceRecyclerView.visibility = View.GONE

                hideKeyboard()
            }

            R.id.firstStyleImageView -> binding?.run {
                switchItem(binding?.firstStyleImageView)

                styleGroup.visibility = View.VISIBLE
                colorGroup.visibility = View.GONE
                typefaceRecyclerView.visibility = View.GONE
                // Syncs the alignment buttons with the model's current gravity before the style
                // panel appears.
                updateAlignmentIcons()

                hideKeyboard()
            }

            // Tapping the text field also switches back to the keyboard tab.
            R.id.keyboardImageView, R.id.subtitleEditText -> showKeyboard()

            // Each alignment button sets the gravity, posts DOING_MODIFY for the preview and moves
            // the selected marker.
            R.id.secondStyleImageView -> editingModel?.run {
                gravity = Gravity.START
                editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
                updateAlignmentIcons()
            }

            R.id.thirdStyleImageView -> editingModel?.run {
                gravity = Gravity.CENTER
                editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
                updateAlignmentIcons()
            }

            R.id.fourthStyleImageView -> editingModel?.run {
                gravity = Gravity.END
                editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
                updateAlignmentIcons()
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with data binding; lifecycleOwner is set so that LiveData used in the layout's
        // bindings follows this fragment.
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_subtitle_style, container, false)
        binding?.run {
            lifecycleOwner = this@SubtitleStyleFragment
        }
        return binding?.root
    }

    override fun onDestroyView() {
        // Clears both listeners before dropping the binding, so no callback reaches views that are
        // gone.
        editorViewModel.effectLiveData.removeObserver(editStateObserver)
        binding?.subtitleEditText?.removeTextChangedListener(subtitleTextWatcher)
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        binding?.run {

            // The rest of the setup waits for the edit text's first layout; see onGlobalLayout.
            subtitleEditText.viewTreeObserver.addOnGlobalLayoutListener(this@SubtitleStyleFragment)
            saveImageView.setOnClickListener { onControlClicked(it) }
            cancelImageView.setOnClickListener { onControlClicked(it) }
            typefaceImageView.setOnClickListener { onControlClicked(it) }
            subtitleEditText.setOnClickListener { onControlClicked(it) }
            colorImageView.setOnClickListener { onControlClicked(it) }
            firstStyleImageView.setOnClickListener { onControlClicked(it) }
            keyboardImageView.setOnClickListener { onControlClicked(it) }
            secondStyleImageView.setOnClickListener { onControlClicked(it) }
            thirdStyleImageView.setOnClickListener { onControlClicked(it) }
            fourthStyleImageView.setOnClickListener { onControlClicked(it) }

            // Horizontal strip of color swatches.
            with(colorRecyclerView) {
                setHasFixedSize(true)
                layoutManager =
                    LinearLayoutManager(
                        requireActivity(),
                        LinearLayoutManager.HORIZONTAL,
                        false
                    )
                adapter = ColorAdapter()
            }

            // Opacity maps alpha 0..1 to seek bar progress 0..100, e.g. alpha 0.456 rounds to
            // progress 46 and shows as 46%.
            editingModel!!.run {
                val progress = (alpha * 100).roundToInt()
                opacitySeekBar.progress = progress
                opacityValueTextView.text = percentFormat.format((progress / 100f))

                // The listener is attached after the starting progress is set, so showing the
                // saved opacity does not post DOING_MODIFY.
                opacitySeekBar.setOnSeekBarChangeListener(object :
                    SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        p0: SeekBar?,
                        p1: Int,
                        p2: Boolean
                    ) {
                        opacityValueTextView.text = percentFormat.format((p1 / 100f))
                        editingModel?.run {
                            // Each progress step becomes alpha = progress / 100, so progress 30
                            // stores 0.3.
                            alpha = p1 / 100f
                            editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
                        }
                    }

                    override fun onStartTrackingTouch(p0: SeekBar?) {

                    }

                    override fun onStopTrackingTouch(p0: SeekBar?) {

                    }
                })
            }

            // With no typefaces the typeface tab is hidden completely.
            if (styleViewModel.typefaces.isEmpty()) {
                typefaceImageView.visibility = View.GONE
            } else {
                typefaceImageView.visibility = View.VISIBLE
                with(typefaceRecyclerView) {
                    setHasFixedSize(true)
                    val hItemSpace =
                        resources.getDimensionPixelSize(R.dimen.typeface_grid_horizontal_space)
                    val vItemSpace =
                        resources.getDimensionPixelSize(R.dimen.typeface_grid_vertical_space)
                    addItemDecoration(SpacingItemDecoration(hItemSpace, vItemSpace))
                    // Two-column grid of typeface previews.
                    layoutManager = GridLayoutManager(requireActivity(), 2)
                    // The first entry stands for the default typeface.
                    val data = mutableListOf<TypefaceWrapper>()
                    data.add(TypefaceWrapper(true, null))
                    styleViewModel.typefaces.forEach {
                        data.add(TypefaceWrapper(false, it))
                    }
                    adapter = TypefaceAdapter(data)
                }
            }
        }
    }

    override fun onGlobalLayout() {
        binding?.run {
            // The observer is attached only after the first layout, and it is tied to the
            // activity's lifecycle, not the view's. That is why every exit path removes it by
            // hand. Otherwise a later FINISH_MODIFY from elsewhere would call back into a fragment
            // that has already left. The state goes back to IDLE first, so the FINISH_MODIFY of an
            // earlier edit, which LiveData hands to a new observer, does not close this one.
            editorViewModel.effectLiveData.value = EditState.IDLE to editingModel!!
            editorViewModel.effectLiveData.observe(requireActivity(), editStateObserver)
            subtitleEditText.viewTreeObserver.removeOnGlobalLayoutListener(this@SubtitleStyleFragment)
            // Blank or null content shows an empty field; otherwise the cursor goes to the end,
            // e.g. "Hello" gives selection 5.
            val content = editingModel?.content
            if (content.isNullOrBlank()) {
                subtitleEditText.setText("")
            } else {
                subtitleEditText.setText(content)
                subtitleEditText.setSelection(content.length)
            }

            // The watcher is added only after setText, so filling the field is not reported as an
            // edit.
            subtitleEditText.addTextChangedListener(subtitleTextWatcher)
            showKeyboard()
        }
    }

    /**
     * Hides the soft keyboard using the edit text's window token.
     */
    private fun hideKeyboard() {
        binding?.run {
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(subtitleEditText.windowToken, 0)
        }
    }

    /**
     * Switches to the keyboard tab: selects its icon, hides all three panels, focuses the field
     * and forces the soft keyboard open.
     */
    private fun showKeyboard() {
        binding?.run {
            keyboardImageView.isSelected = true
            colorImageView.isSelected = false
            typefaceImageView.isSelected = false
            firstStyleImageView.isSelected = false

            styleGroup.visibility = View.GONE
            colorGroup.visibility = View.GONE
            typefaceRecyclerView.visibility = View.GONE

            subtitleEditText.requestFocus()
            val inputMethodManager =
                requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(subtitleEditText, InputMethodManager.SHOW_FORCED)
        }
    }

    /**
     * Marks just one of the three alignment buttons, for START, CENTER or END; does nothing when
     * the model or binding is missing.
     */
    private fun updateAlignmentIcons() {
        editingModel?.run {
            when (gravity) {
                Gravity.START -> {
                    binding?.run {
                        secondStyleImageView.isSelected = true
                        thirdStyleImageView.isSelected = false
                        fourthStyleImageView.isSelected = false
                    }
                }

                Gravity.CENTER -> {
                    binding?.run {
                        secondStyleImageView.isSelected = false
                        thirdStyleImageView.isSelected = true
                        fourthStyleImageView.isSelected = false
                    }
                }

                Gravity.END -> {
                    binding?.run {
                        secondStyleImageView.isSelected = false
                        thirdStyleImageView.isSelected = false
                        fourthStyleImageView.isSelected = true
                    }
                }
            }
        }
    }

    /**
     * Holder whose whole item view is the TextView that previews a typeface.
     */
    inner class TypefaceViewHolder(val textView: TextView) :
        RecyclerView.ViewHolder(textView)

    /**
     * Puts the same margins on every side of each item, so neighbours end up twice each value
     * apart, e.g. 8 px horizontal leaves 16 px between columns.
     */
    private inner class SpacingItemDecoration(
        val horizontalSpacing: Int,
        val verticalSpacing: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.top = verticalSpacing
            outRect.right = horizontalSpacing
            outRect.left = horizontalSpacing
            outRect.bottom = verticalSpacing
        }
    }

    /**
     * Shows the typeface choices from a list fixed when the adapter is built.
     */
    inner class TypefaceAdapter(val typefaces: List<TypefaceWrapper>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int {
            return typefaces.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val textView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_typeface_item, parent, false) as TextView
            return TypefaceViewHolder(textView)
        }

        override fun onBindViewHolder(p0: RecyclerView.ViewHolder, position: Int) {
            val holder = (p0 as TypefaceViewHolder)
            val typeface = typefaces[position].typeFace
            editingModel?.run {
                holder.textView.typeface = typeface
                // An item is marked selected when its typeface equals the model's current one.
                holder.textView.isSelected = typeface == editingModel?.typeface
                // A tap stores the typeface, previews it and rebinds every item so only the new
                // choice stays selected.
                holder.textView.setOnClickListener {
                    this.typeface = typeface
                    editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
                    notifyDataSetChanged()
                }
            }

        }
    }

    private inner class ColorViewHolder(val imageView: ImageView) :
        RecyclerView.ViewHolder(imageView)

    /**
     * A fixed palette of color strings; the model's color must match one of these strings exactly
     * to show as selected.
     */
    private inner class ColorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val colors = listOf(
            "#00000000",
            "#ffffff",
            "#afafaf",
            "#000000",
            "#d32020",
            "#ff3b00",
            "#fa6400",
            "#ffd62c",
            "#6dd400",
            "#32c5ff",
            "#0091ff",
            "#6236ff",
            "#e000ff",
            "#ff9696",
        )

        override fun getItemCount(): Int {
            return colors.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val imageView = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_color_view_item, parent, false) as ImageView
            return ColorViewHolder(imageView)
        }

        override fun onBindViewHolder(p0: RecyclerView.ViewHolder, position: Int) {
            if (p0 !is ColorViewHolder) return
            val imageView = p0.imageView
            // Position 0 shows an icon instead of a swatch; other positions draw a rectangle
            // filled with the parsed color over a background shape.
            if (position == 0) {
                imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imageView.setImageResource(R.drawable.ic_abc_24px)
            } else {
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.background = imageView.resources.getDrawable(R.drawable.shape, null)
                val drawable = GradientDrawable().apply {
                    this.shape = GradientDrawable.RECTANGLE
                    setColor(android.graphics.Color.parseColor(this@ColorAdapter.colors[position]))
                }
                imageView.setImageDrawable(drawable)
            }

            editingModel?.run {
                // The selected swatch gets 3dp padding, a 1.1 scale and 2dp elevation, e.g. at
                // density 2.0 that is 6 px of padding and 4 px of elevation; the else branch
                // resets these values on recycled views.
                imageView.isSelected = colors[position] == color
                if (imageView.isSelected) {
                    imageView.run {
                        val density = this@SubtitleStyleFragment.resources.displayMetrics.density
                        val padding = (3 * density).roundToInt()
                        setPadding(padding, padding, padding, padding)
                        scaleX = 1.1f
                        scaleY = 1.1f
                        elevation = 2 * density
                    }
                } else {
                    imageView.run {
                        setPadding(0, 0, 0, 0)
                        scaleX = 1f
                        scaleY = 1f
                        elevation = 0f
                    }
                }

                // A tap stores the color, previews it and rebinds all swatches so the highlight
                // moves.
                imageView.setOnClickListener {
                    color = colors[position]
                    editorViewModel.effectLiveData.value = EditState.DOING_MODIFY to this
                    notifyDataSetChanged()
                }
            }
        }
    }
}
