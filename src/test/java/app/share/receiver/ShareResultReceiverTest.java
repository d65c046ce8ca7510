/*
 * Shares a video through ShareIntentLauncher, using the event EventBus.videoEvent builds, and
 * takes the chooser intent the activity starts. The test then fires the chooser's result
 * IntentSender with a chosen component, as the system chooser does. It checks that the last
 * broadcast is addressed to the app's own package, and that the first analytics event recorded
 * afterwards carries the share's event name with the chosen package under "share".
 */
package app.share.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Looper;
import app.event.EventBus;
import app.recorder.control.ShareIntentLauncher;
import org.robolectric.annotation.Config;
import app.state.AppState;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A share's pick in the chooser reaches the receiver, which logs the event and the chosen app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the launcher is called as RecorderApp's bus observer calls it
public class ShareResultReceiverTest {
    @Test
    public void logsTheChosenAppOfAShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = page.get();
        AppState.Companion.setTimestamp(0); // no share just before, from another test
        ShareIntentLauncher.INSTANCE.invoke(
                EventBus.INSTANCE.videoEvent(activity, Uri.parse("content://media/external/video/media/1"), "video/*", "r_share_video").getContentIfNotHandled());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        IntentSender sender = chooser.getParcelableExtra(Intent.EXTRA_CHOOSER_RESULT_INTENT_SENDER);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        // Events are cleared only now, so index 0 later is the one logged for the chooser's result
        // and not one from the launch.
        analytics.events.clear();
        // the chooser fills in the app the user picked
        sender.sendIntent(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", "Send")), null, null);
        // Idling the main looper lets the receiver handle the broadcast before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(app.getPackageName(), sent.get(sent.size() - 1).getPackage());
        FirebaseAnalytics.Event event = analytics.events.get(0);
        assertEquals("r_share_video", event.name);
        assertEquals("com.example.chat", event.params.getString("share"));
        page.pause().stop().destroy();
    }
}
