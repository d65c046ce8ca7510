package app.media.editor.bgm;

import android.os.Bundle;

import app.media.info.RangeInfo;

import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;

import i0.g;
import i0.k.b.l;

/**
 * Same comparison as EditEventLogger but null-tolerant, with an explicit "not" when nothing
 * differs.
 */
public class DoneEventLogger implements l<Bundle, g> {

    public final RangeInfo trimInfo;
    public final int initialLeft;
    public final int initialRight;

    public DoneEventLogger(VideoTrimmerView view, RangeInfo trimInfo, int initialLeft, int initialRight) {
        this.trimInfo = trimInfo;
        this.initialLeft = initialLeft;
        this.initialRight = initialRight;
    }

    @Override
    public g d(Bundle bundle) {
        // The caller always passes a non-null range, so the else branch cannot be reached from
        // DoneClickListener.
        if(trimInfo != null){
            if(trimInfo.rangeL != initialLeft && trimInfo.rangeR != initialRight){
                bundle.putString("type", "both");
            } else if (trimInfo.rangeL != initialLeft) {
                bundle.putString("type", "front");
            } else if(trimInfo.rangeR != initialRight){
                bundle.putString("type", "back");
            } else {
                bundle.putString("type", "not");
            }
        } else {
            bundle.putString("type", "not");
        }
        return null;
    }
}
