/*
 * Fills an analytics bundle with which side of a trim differs. The stored range's left and right
 * bounds are compared with the given pixel bounds, and type becomes both, front, back or not.
 */
package app.media.editor.bgm;

import android.os.Bundle;

import app.media.info.RangeInfo;

import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class DoneEventLogger implements Function1<Bundle, Unit> {

    public final RangeInfo trimInfo;
    public final int initialLeft;
    public final int initialRight;

    public DoneEventLogger(VideoTrimmerView view, RangeInfo trimInfo, int initialLeft, int initialRight) {
        this.trimInfo = trimInfo;
        this.initialLeft = initialLeft;
        this.initialRight = initialRight;
    }

    @Override
    public Unit invoke(Bundle bundle) {
        if(trimInfo != null){
            // Both sides are tested first, so a single changed side falls through to front or
            // back. The done handler builds this only when both sides match, so there it writes
            // not.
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
            // A null range is treated as unchanged.
            bundle.putString("type", "not");
        }
        return null;
    }
}
