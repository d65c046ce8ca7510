/*
 * Forwards each observed Long to the trimmer view's initRangeSeekBar, passing a null value through
 * unchanged.
 */
package app.media.editor.bgm;

import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;

import androidx.lifecycle.Observer;

public class SeekPosObserver implements Observer<Long> {

    public final VideoTrimmerView view;

    public SeekPosObserver(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void onChanged(Long pos) {
        view.initRangeSeekBar(pos);
    }
}
