/*
 * Opens the feedback screen with a two-star rating and presses submit. With no text the screen
 * stays open. With text it finishes, and the local server records a form post carrying the text
 * and the star count.
 */
package app.feedback;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.rating.AppUtils;
import server.LocalServer;

import com.synerix.android.lib.feedback.FeedbackActivity;
import com.xuq.recorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The feedback screen refuses an empty text and sends a written one to the form's local replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackSubmitTest {

    private FeedbackActivity open() {
        AppUtils.application = RuntimeEnvironment.getApplication();
        // The extra 2 is the value later expected in the second form field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class).putExtra("stars", 2);
        return Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
    }

    @Test
    public void emptyTextIsRefused() {
        FeedbackActivity activity = open();
        activity.findViewById(R.id.btnSubmit).performClick();
        // The screen not finishing is how the refusal shows.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void writtenTextReachesTheForm() throws Exception {
        // try-with-resources closes the server whether the test passes or fails.
        try (LocalServer server = new LocalServer(RuntimeEnvironment.getApplication())) {
            FeedbackActivity activity = open();
            ((EditText) activity.findViewById(R.id.etFeedbackContent)).setText("the countdown is too long");
            activity.findViewById(R.id.btnSubmit).performClick();
            // Runs the work posted on the main looper, so the finishing is visible before the
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            // The request arrives asynchronously, so this polls up to 100 times at 100 ms each,
            // about 10 s, before reading the first recorded request.
            for (int i = 0; i < 100 && server.requests.isEmpty(); i++) Thread.sleep(100);
            String request = server.requests.get(0);
            assertTrue(request, request.startsWith("/formResponse "));
            // The text is form-encoded, with each space becoming '+'.
            assertTrue(request, request.contains("entry.1870863101=the+countdown+is+too+long"));
            assertTrue(request, request.contains("entry.963381535=2"));
        }
    }
}
