package app.fenvodor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import com.synerix.android.mix.recorderpro.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The face camera toggle on the main screen: on shows its window, off removes it. */
@RunWith(RobolectricTestRunner.class)
public class FaceCamTest {
    @Test
    public void toggleShowsAndRemovesTheFaceCamWindow() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.getViewModel().toggleRecording();
        shadowOf(Looper.getMainLooper()).idle();
        View window = FenvoDorController.Companion.getInstance().getManager().getFloatWindow().getContainerView();
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(window));

        main.getViewModel().toggleRecording();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(window));
    }
}
