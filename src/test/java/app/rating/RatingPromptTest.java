/*
 * Drives the rating dialog on a bare AppCompatActivity. rate shows the dialog, sets the star count
 * on its bar, records the description the dialog then shows, presses its confirm button and
 * returns the next activity the click started. Five stars should give a view intent for the app's
 * store page; two stars should give the feedback activity with the count in the stars extra.
 */
package app.rating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.synerix.android.lib.feedback.FeedbackActivity;
import com.synerix.android.widget.ratingbar.SimpleRatingBar;
import com.xuq.recorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The rating dialog: five stars open the store page, fewer open the feedback screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingPromptTest {

    @Before
    public void setUp() {
        // AppUtils keeps the application in a static field, so it is pointed at this test's
        // application before each test.
        AppUtils.application = RuntimeEnvironment.getApplication();
    }

    private String label; // what the dialog says of the stars given

    private Intent rate(int stars) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, so the activity's views are created with
        // it.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        RatingPrompt.INSTANCE.showRatingDialog(activity, "video_tag", false);
        // The dialog is reached through RatingPrompt's holder, and its decor view is searched for
        // the controls.
        View root = RatingPrompt.INSTANCE.getDialogHolder().getValue().getWindow().getDecorView();
        ((SimpleRatingBar) root.findViewById(R.id.ratebar)).setRating(stars);
        // Read after setRating, so the label reflects the stars just given.
        label = ((TextView) root.findViewById(R.id.rate_description_tv)).getText().toString();
        root.findViewById(R.id.sure_button).performClick();
        // Runs anything the click posted before the started activity is read; with nothing
        // started, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStorePage() {
        Intent intent = rate(5);
        assertEquals("I love it", label);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.xuq.recorder", intent.getDataString());
    }

    @Test
    public void twoStarsOpenFeedbackWithTheRating() {
        Intent intent = rate(2);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("stars", 0));
    }
}
