package app.share.receiver;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;



import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import android.app.Application;
import android.content.Context;

/** A share's result goes through Analytics into the analytics backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // RecorderApp is not built yet
public class ShareResultReceiverTest {
    @Test
    public void logsTheChosenAppOfAShare() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent()
                .putExtra("app_global_share_event", "r_share_video")
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("com.example.chat", "Send"));
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.events.clear();
        new ShareResultReceiver().onReceive(context, intent);

        FirebaseAnalytics.Event event = analytics.events.get(0);
        assertEquals("r_share_video", event.name);
        assertEquals("com.example.chat", event.params.getString("share"));
    }
}
