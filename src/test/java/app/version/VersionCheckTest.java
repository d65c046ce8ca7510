/*
 * Drives the splash version check end to end: a LocalServer answers with online version 2.1,
 * fetchOnlineVersion runs to completion inside runBlocking, and a VersionCallback records each
 * report as a line in got. The test checks that line, the request body the server logged, and the
 * online version left in shared preferences after the server is closed.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import server.LocalServer;
import java.util.ArrayList;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash's version check through OkHttp against the local version server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VersionCheckTest {
    @Test
    public void newerOnlineVersionIsReportedAndCached() throws Exception {
        List<String> got = new ArrayList<>();
        // Each callback appends one line to got, so the list shows both the order and the count of
        // reports, and isUpToDate only echoes its input.
        VersionCallback callback = new VersionCallback() {
            @Override public void onVersionReceived(String online, String local, boolean newer) { got.add(online + " " + local + " " + newer); }
            @Override public boolean isUpToDate(String online, String local, boolean upToDate) { return upToDate; }
            @Override public void onError(Exception error) { got.add("error " + error); }
        };
        Application app = RuntimeEnvironment.getApplication();
        try (LocalServer server = new LocalServer(RuntimeEnvironment.getApplication())) {
            server.onlineVersion = "2.1";
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> FetchOnlineVersionKt.fetchOnlineVersion(app, "2.0-store", callback, "com.xuq.recorder", cont));
            assertEquals(List.of("2.1 2.0 true"), got);
            // The local name 2.0-store reaches the callback as 2.0, while store is sent to the
            // server as the distribution channel.
            assertTrue(server.requests.get(0).contains("\"app_dist_channel\":\"store\""));
        }
        assertEquals("2.1", app.getSharedPreferences("sp_app_version_control", 0).getString("key_online_version", ""));
    }
}
