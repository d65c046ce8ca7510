/*
 * Click handler for the face-cam popup acting on a FenvoDorManager: it either shuts the camera
 * down and publishes the stopped status, or flips the lens and restarts the preview.
 */
package unnamed;

import android.view.View;

import app.fenvodor.FenvoDorManager;
import app.fenvodor.FenvoDorState;
import app.fenvodor.PopBundleInitializer;
import app.rating.Analytics;

/**
 * Kind 0 turns the face cam off, kind 1 flips the camera; owner must be a FenvoDorManager.
 */
public final class FenvoDorToggleListener implements View.OnClickListener {

    /**
     * Other values reach throw null, which raises a NullPointerException.
     */
    public final int kind;
    public final Object owner;

    public FenvoDorToggleListener(int i, Object obj) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                throw null;
            } else {
                FenvoDorManager _this = (FenvoDorManager) this.owner;
                // Any nonzero lens value becomes 0 and 0 becomes 1, so repeated taps alternate;
                // the preview is restarted so the new lens takes effect.
                _this.lensFacing = _this.lensFacing != 0 ? 0 : 1;
                _this.startPreview();
            }
        } else {
            Analytics.logEvent("r_5_5_1popup_Facecam_off", PopBundleInitializer.instance);
            ((FenvoDorManager) this.owner).release();
            // Release comes before STOP is posted, so observers of the status see a camera that is
            // already released.
            FenvoDorState.statusState.setValue(FenvoDorState.Status.STOP);
        }
    }
}
