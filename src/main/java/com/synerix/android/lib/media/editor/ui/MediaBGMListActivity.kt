/*
 * Activity that lists background music from BGMListViewModel and returns the chosen track to its
 * caller. onCreate binds the layout to the view model, sets up a vertical RecyclerView with
 * MusicAdapter, and starts loadMusicCoroutine in the view model's scope. Each change of statusLive
 * redraws the whole list and enables the toolbar save item. Choosing save hands the selected
 * track's name, path and uri back through setResult and then finishes.
 */
package com.synerix.android.lib.media.editor.ui

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.editor.bgm.databinding.LoadingListBinding
import app.editor.diff.MusicDiffCallback
import app.media.bgm.BGMListViewModel
import app.media.bgm.loadMusicCoroutine
import media.model.MediaMusic as Music
import app.media.edit.ui.ToolbarActivity
import app.rating.Analytics
import com.xuq.recorder.R
import kotlinx.coroutines.launch

class MediaBGMListActivity : ToolbarActivity() {

    companion object {
        const val NO_SELECTION = 0
    }

    /**
     * Looked up again with findViewById on every access, not cached.
     */
    val tool_bar: Toolbar get() = findViewById(R.id.tool_bar)
    val bgmRv: RecyclerView get() = findViewById(R.id.bgmRv)

    /**
     * Created on first access and scoped to this activity, so the adapter, the observer and data
     * binding all share one instance.
     */
    val musicViewModel: BGMListViewModel by lazy {
        ViewModelProvider(this).get(BGMListViewModel::class.java)
    }

    /**
     * Reads menu item 0, so the save menu must already be inflated when this runs. The title is
     * rewrapped in a span over its full length, white when enabled and gray when disabled, so the
     * label colour follows the enabled state.
     */
    fun updateSaveMenuItem(enable: Boolean) {
        tool_bar.menu.getItem(0).apply {
            isEnabled = enable
            val spanString = SpannableString(title)
            if (enable) {
                spanString.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.white)
                    ), 0, spanString.length, 0
                )
            } else {
                spanString.setSpan(
                    ForegroundColorSpan(
                        resources.getColor(R.color.gray)
                    ), 0, spanString.length, 0
                )
            }
            title = spanString
        }
        tool_bar.postInvalidate()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataBinding = DataBindingUtil.setContentView<LoadingListBinding>(
            this,
            R.layout.activity_video_bgm_list
        )
        dataBinding.setViewModel(musicViewModel)
        dataBinding.lifecycleOwner = this
        bgmRv.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        bgmRv.adapter = MusicAdapter(musicViewModel)
        // The emitted position is not used: any status change rebinds every row so the selected
        // flag moves, and saving becomes possible from then on.
        musicViewModel.statusLive.observe(this, Observer { pos ->
            (bgmRv.adapter as MusicAdapter).notifyDataSetChanged()
            updateSaveMenuItem(true)
        })
        // The menu is inflated before the first updateSaveMenuItem call because that call reads
        // item 0; saving starts disabled until a track is picked.
        setupToolbar(tool_bar, null)
        tool_bar.inflateMenu(R.menu.bgm_list_save)
        updateSaveMenuItem(false)
        tool_bar.setOnMenuItemClickListener(object :
            Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menu: MenuItem): Boolean {
                when (menu.itemId) {
                    R.id.save_music -> {
                        // With no selected track the tap does nothing and the activity stays open.
                        if (musicViewModel.selectedMusic != null) {
                            val intent = Intent()
                            intent.putExtra("name", musicViewModel.selectedMusic?.name)
                            intent.putExtra("uriPath", musicViewModel.selectedMusic?.path)
                            intent.putExtra("uri", musicViewModel.selectedMusic?.uri)
                            setResult(RESULT_OK, intent)
                            finish()
                        }
                    }
                }
                // Returns true for every item, so all clicks count as handled.
                return true
            }
        })
        window.statusBarColor = resources.getColor(R.color.ff_595959)
        // Loading runs in the view model's scope rather than the activity's, so it is tied to the
        // view model's lifetime, not this activity instance.
        musicViewModel.viewModelScope.launch {
            musicViewModel.loadMusicCoroutine()
        }

        Analytics.logEvent("r_6_4_2video_editpage_bgm_add")
    }

    /**
     * Rows are diffed with MusicDiffCallback, and every holder gets the same view model so rows
     * can read the current selection.
     */
    inner class MusicAdapter(val musicViewModel: BGMListViewModel) :
            ListAdapter<Music, MusicViewHolder>(
                MusicDiffCallback.diffCallback
            ) {
        override fun onBindViewHolder(holder: MusicViewHolder, position: Int) {
            val curItem = getItem(position)
            holder.binding.apply {
                setVariable(app.editor.languarge.BR.musicItemModel, holder.viewModel)
                setVariable(app.editor.languarge.BR.musicItem, curItem)
                // When the track has no name, the text after the last slash of its path is shown
                // instead, so "/music/a.mp3" gives "a.mp3". A path with no slash, or one that ends
                // in a slash, gives "default song".
                val name = if (TextUtils.isEmpty(curItem.name)) {
                    val curPath = curItem.path
                    val lastFind = curPath.lastIndexOf('/')
                    if (lastFind >= 0 && lastFind + 1 < curPath.length) {
                        curPath.substring(lastFind + 1)
                    } else {
                        "default song"
                    }
                } else {
                    curItem.name
                }
                setVariable(app.editor.languarge.BR.name, name)
                setVariable(app.editor.languarge.BR.position, position)
                // A row counts as selected only when statusLive holds a value equal to this row's
                // adapter position.
                setVariable(
                        app.editor.languarge.BR.selected,
                        holder.viewModel.statusLive.value != null &&
                                position == holder.viewModel.statusLive.value
                )

                // Applies the bindings at once so the row shows the new values before it is laid
                // out.
                executePendingBindings()
            }
        }

        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): MusicViewHolder {
            // Inflated as a generic ViewDataBinding, so variables are set through setVariable with
            // BR ids instead of typed setters.
            val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.edit_music_item_layout, parent, false
                    )
            return MusicViewHolder(binding, musicViewModel)
        }
    }

    class MusicViewHolder(
        val binding: ViewDataBinding, val viewModel: BGMListViewModel
    ) :
            RecyclerView.ViewHolder(binding.root)
}
