package unnamed;

import android.view.View;
import android.widget.ImageView;

import app.camera.flip.FenvoDorFloatWindow;
import com.xuq.recorder.R;

/**
 * Action that shows one face-cam overlay icon: kind 0 the close icon, kind 1 the switch icon, kind
 * 2 the scale icon; owner must be a FenvoDorFloatWindow.
 */
public final class CameraIconVisibilityAction extends i0.k.c.i implements i0.k.b.a<i0.g> {

    public final int kind;
    public final Object owner;

    public CameraIconVisibilityAction(int i, Object obj) {
        super(0);
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final Object invoke() {
        i0.g unit = i0.g.a;
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    // Kinds other than 0 to 2 throw a NullPointerException here.
                    throw null;
                } else {
                    ImageView ivCameraScale = (ImageView) ((FenvoDorFloatWindow) this.owner).findView(R.id.ivCameraScale);
                    i0.k.c.h.d(ivCameraScale, "ivCameraScale");
                    // The icon is only ever made visible here; hiding it is left to other code.
                    ivCameraScale.setVisibility(View.VISIBLE);
                    return unit;
                }
            } else {
                ImageView ivCameraSwitch = (ImageView) ((FenvoDorFloatWindow) this.owner).findView(R.id.ivCameraSwitch);
                i0.k.c.h.d(ivCameraSwitch, "ivCameraSwitch");
                ivCameraSwitch.setVisibility(View.VISIBLE);
                return unit;
            }
        } else {
            ImageView ivCameraClose = (ImageView) ((FenvoDorFloatWindow) this.owner).findView(R.id.ivCameraClose);
            i0.k.c.h.d(ivCameraClose, "ivCameraClose");
            ivCameraClose.setVisibility(View.VISIBLE);
            return unit;
        }
    }
}
