/*
 * Uses the main screen's view model toggle to show and hide the face camera's floating container,
 * checked against the process-wide list of window views. One test grants the camera and overlay
 * permissions up front. The other grants only the overlay, sees the camera requested, and finds
 * the window only after a granted result is fed back. After each test the activity is torn down
 * and the shared controller is closed and cleared.
 */
package app.fenvodor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import com.synerix.android.mix.recorderpro.ui.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/** The face camera toggle on the main screen: on shows its window (once the camera is granted), off removes it. */
@RunWith(RobolectricTestRunner.class)
public class FaceCamTest {
    /**
     * JUnit builds a new test object for each method, so each test gets its own activity
     * controller.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    @Test
    public void toggleShowsAndRemovesTheFaceCamWindow() {
        // With both permissions granted and overlay drawing allowed, the first toggle opens the
        // window without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = controller.setup().get();

        main.getViewModel().toggleRecording();
        shadowOf(Looper.getMainLooper()).idle();
        View window = FenvoDorController.Companion.getInstance().getManager().getFloatWindow().getContainerView();
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(window));

        main.getViewModel().toggleRecording();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(window));
    }

    @Test
    public void grantingTheCameraOnTheFirstTapShowsTheFaceCam() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = controller.setup().get();
        main.getViewModel().toggleRecording();
        shadowOf(Looper.getMainLooper()).idle();
        // Without the camera grant, the toggle asks for CAMERA alone and nothing is shown yet.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, asked.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result reuses the request's own code and permissions so the activity matches it to
        // that request; the shadow grant above makes any later permission check agree.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        View window = FenvoDorController.Companion.getInstance().getManager().getFloatWindow().getContainerView();
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(window));
    }

    @After
    public void closeFaceCam() {
        controller.pause().stop().destroy(); // its observers of the shared face cam commands go with it
        // Closing comes before clearing the instance, so the same controller that added the window
        // removes it.
        FenvoDorController.Companion.getInstance().closeFenvoDor();
        FenvoDorController.Companion.setInstance(null); // bound to this test's app
    }
}
