/*
 * Commits a trim when the done button is tapped. It reads the range bar's pixel bounds and their
 * times, then compares the pixel bounds with the range stored on the shared controller. It logs
 * either a done or an edit event and stores the new range and trim times. It then resets the
 * recorder view to play only the trimmed span from its start, and finally forwards the click to
 * the trimmer view's sure listener.
 */
package app.media.editor.bgm;

import android.view.View;

import app.editor.ServiceRegistry;
import app.media.editor.util.TimeFormat;
import app.media.info.RangeInfo;
import app.media.info.TrimInfo;
import app.rating.Analytics;
import app.rating.LoggerKt;

import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;

public class DoneClickListener implements View.OnClickListener {

    public final VideoTrimmerView view;

    public DoneClickListener(VideoTrimmerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The bar's times are captured here and handed to setTrimRange after the range is stored.
        final long oldStartPos = view.rangeSeekBar.getMinSeekPos();
        final long oldEndPos = view.rangeSeekBar.getMaxSeekPos();

        int rangeL = view.rangeSeekBar.getRangeL();
        int rangeR = view.rangeSeekBar.getRangeR();

        // With no stored range yet, the widest bounds the bar allows are used instead. An
        // untouched bar then counts as done, and any moved thumb counts as an edit.
        RangeInfo rangeInfo = ServiceRegistry.Companion.getController().getRangeInfo();
        if (rangeInfo == null) {
            rangeInfo = new RangeInfo(view.rangeSeekBar.getMinRangeL(), view.rangeSeekBar.getMaxRangeR());
        }
        // Pixel bounds equal to the stored ones mean nothing changed. Otherwise the controller is
        // released before the edit is logged and the new range is stored.
        if (rangeInfo.rangeL == rangeL && rangeInfo.rangeR == rangeR) {
            Analytics.logEvent("r_6_3_1video_editpage_trim_done", new DoneEventLogger(view, rangeInfo, rangeL, rangeR));
        } else {
            ServiceRegistry.Companion.getController().release();
            Analytics.logEvent("r_6_3_1video_editpage_trim_edit", new EditEventLogger(view, rangeInfo, rangeL, rangeR));
        }
        ServiceRegistry.Companion.getController().setRangeInfo(rangeL, rangeR);

        //update new seek pos
        ServiceRegistry.Companion.getController().setTrimRange(oldStartPos, oldEndPos);

        RecorderVideoView recorderView = view.recorderView;
        TrimInfo trimInfo = ServiceRegistry.Companion.getController().getTrimInfo();
        if (trimInfo != null) {
            LoggerKt.info("RecorderVideoView", "trimVideo() called with: trimInfo = [" + trimInfo + "]");
            // The start offset and duration come from the stored trim, and the seek bar spans only
            // their difference. Example: start 2000 and end 7000 give a max of 5000, with progress
            // reset to 0.
            int startPos = recorderView.startOffset = (int) trimInfo.getStartTime();
            long length = (long) (recorderView.duration = (int) trimInfo.getEndTime()) - startPos;
            recorderView.views.tvTitle.setText(TimeFormat.formatWithoutTenths(0L));
            recorderView.views.tvTime.setText(TimeFormat.formatWithoutTenths(length));
            recorderView.views.seekBar.setMax((int) length);
            recorderView.views.seekBar.setProgress(0);
            recorderView.seekVideo(recorderView.startOffset);
        }

        // The sure listener runs last, after the controller and recorder view already hold the new
        // trim.
        View.OnClickListener l = view.onSureClickListener;
        if(l != null){
            l.onClick(v);
        }
    }
}
