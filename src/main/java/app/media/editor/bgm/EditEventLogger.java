/*
 * Fills an analytics bundle for a trim edit with which side moved, comparing the stored range's
 * bounds with the given pixel bounds.
 */
package app.media.editor.bgm;

import android.os.Bundle;

import app.media.info.RangeInfo;

import com.synerix.android.lib.media.editor.widget.VideoTrimmerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class EditEventLogger implements Function1<Bundle, Unit> {

    public final RangeInfo trimInfo;
    public final int initialLeft;
    public final int initialRight;

    public EditEventLogger(VideoTrimmerView view, RangeInfo trimInfo, int initialLeft, int initialRight) {
        this.trimInfo = trimInfo;
        this.initialLeft = initialLeft;
        this.initialRight = initialRight;
    }

    @Override
    public Unit invoke(Bundle bundle) {
        // trimInfo must be non-null here. If neither side differs, no type is written; the done
        // handler builds this only when at least one side differs.
        if(trimInfo.rangeL != initialLeft && trimInfo.rangeR != initialRight){
            bundle.putString("type", "both");
        } else if (trimInfo.rangeL != initialLeft){
            bundle.putString("type", "front");
        } else if (trimInfo.rangeR != initialRight){
            bundle.putString("type", "back");
        }
        return null;
    }
}
