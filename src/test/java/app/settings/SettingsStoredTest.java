/*
 * Each test hosts SettingsFragment in a Robolectric AppCompatActivity through open(), acts on one
 * preference, and checks the effect outside the fragment: the values RecorderFeatureImpl and
 * RecordSettings read back, the face camera window in the global window list, or the intent that a
 * share starts. open() keeps the activity controller in a field so that each test can pause, stop
 * and destroy the activity when it ends. The face camera test resets the controller's static
 * instance before and after it runs, so it does not depend on other tests.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import app.fenvodor.FenvoDorController;
import app.rating.AppUtils;
import app.rating.RecorderUtilsKt;
import app.recorder.config.FrameRate;
import app.recorder.config.Orientation;
import app.recorder.config.Resolution;
import app.recorder.control.RecorderFeatureImpl;

import com.xuq.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import static org.robolectric.Shadows.shadowOf;

/** What is picked on the settings screen is what the recorder's config reads for the next recording. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsStoredTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AppCompatActivity> controller;

    private SettingsFragment open() {
        AppUtils.application = app;
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup() runs onCreate, so it applies to every view the activity
        // and the fragment inflate.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        SettingsFragment fragment = new SettingsFragment();
        // commitNow attaches the fragment synchronously, so its preferences can be found as soon
        // as open() returns; the idle that follows runs any work posted to the main looper.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void pickedSettingsReachTheRecorderConfig() {
        SettingsFragment fragment = open();

        ((ListPreference) fragment.findPreference("resolution")).setValue("1080P");
        ((ListPreference) fragment.findPreference("fps")).setValue("30");
        ((ListPreference) fragment.findPreference("orientation")).setValue("Landscape");
        ((ListPreference) fragment.findPreference("countdown")).setValue("10");
        ((SwitchPreferenceCompat) fragment.findPreference("shakeToStop")).setChecked(true);

        // A new RecorderFeatureImpl reads the stored strings: "1080P" maps to P1080, "30" to FPS30
        // and "Landscape" to Landscape.
        RecorderFeatureImpl config = new RecorderFeatureImpl();
        assertEquals(Resolution.P1080, config.getResolution(app));
        assertEquals(FrameRate.FPS30, config.getFrameRate());
        assertEquals(Orientation.Landscape, config.getOrientation(app));
        // The countdown is picked as the string "10" and read back as the int 10.
        assertEquals(10, RecordSettings.INSTANCE.getCountdownSeconds());
        assertTrue(RecordSettings.INSTANCE.isShakeToStopEnable());
        controller.pause().stop().destroy(); // its preference listener goes with it
    }

    @Test
    public void faceCameraRowOpensAndClosesTheFaceCamWindow() {
        FenvoDorController.Companion.setInstance(null); // the main screen's CAM was never tapped
        // Camera and overlay permissions, plus canDrawOverlays, let the row's listener add the
        // floating window.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW);
        ShadowSettings.setCanDrawOverlays(true);
        SwitchPreferenceCompat faceCamera = open().findPreference("openCamera");
        // the row's listener reads the store the recorder's settings hold, which here is the first test's (one file on a phone)
        RecordSettings.INSTANCE.getPrefs().edit().putBoolean("openCamera", true).commit();
        faceCamera.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching the row on creates the controller instance; its float window's container view
        // is what must appear in the global window list.
        View window = FenvoDorController.Companion.getInstance().getManager().getFloatWindow().getContainerView();
        assertTrue(WindowManagerGlobal.getInstance().getWindowViews().contains(window));
        RecordSettings.INSTANCE.getPrefs().edit().putBoolean("openCamera", false).commit();
        faceCamera.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching the row off must remove the same view from the window list.
        assertFalse(WindowManagerGlobal.getInstance().getWindowViews().contains(window));
        controller.pause().stop().destroy();
        FenvoDorController.Companion.setInstance(null);
    }

    @Test
    public void shareOfTheAppCarriesItsLink() {
        SettingsFragment fragment = open();
        // A click on the share row starts a chooser, and the send intent is wrapped in the
        // chooser's EXTRA_INTENT.
        fragment.onPreferenceTreeClick(fragment.findPreference("share"));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(RecorderUtilsKt.getShareUrl()));
        controller.pause().stop().destroy();
    }
}
