/*
 * Shows one of the face-cam overlay's control icons when invoked as a Kotlin no-argument function.
 * The icon is looked up through the owner window's findView by resource id. Each call only makes
 * that icon visible and returns Unit.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.camera.flip.FenvoDorFloatWindow;
import com.xuq.recorder.R;

/**
 * Action that shows one face-cam overlay icon: kind 0 the close icon, kind 1 the switch icon, kind
 * 2 the scale icon; owner must be a FenvoDorFloatWindow.
 */
public final class CameraIconVisibilityAction extends kotlin.jvm.internal.Lambda<kotlin.Unit> implements kotlin.jvm.functions.Function0<kotlin.Unit> {

    /**
     * Chooses the icon as documented above; any other value reaches throw null, which raises a
     * NullPointerException.
     */
    public final int kind;
    /**
     * Cast to FenvoDorFloatWindow on every invoke, so another type fails with a
     * ClassCastException.
     */
    public final Object owner;

    public CameraIconVisibilityAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final kotlin.Unit invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    throw null;
                } else {
                    ImageView ivCameraScale = (ImageView) ((FenvoDorFloatWindow) this.owner).findView(R.id.ivCameraScale);
                    // A missing view makes this check throw here instead of failing later in
                    // setVisibility.
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ivCameraScale, "ivCameraScale");
                    ivCameraScale.setVisibility(View.VISIBLE);
                    return unit;
                }
            } else {
                ImageView ivCameraSwitch = (ImageView) ((FenvoDorFloatWindow) this.owner).findView(R.id.ivCameraSwitch);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ivCameraSwitch, "ivCameraSwitch");
                ivCameraSwitch.setVisibility(View.VISIBLE);
                return unit;
            }
        } else {
            ImageView ivCameraClose = (ImageView) ((FenvoDorFloatWindow) this.owner).findView(R.id.ivCameraClose);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ivCameraClose, "ivCameraClose");
            ivCameraClose.setVisibility(View.VISIBLE);
            return unit;
        }
    }
}
