/*
 * Puts params with one 1200 to 4800 clip in the save cache and checks that the media params
 * provider returns that same object. It then sends the params through the service binder's proxy
 * into a stub that records them, to see the range arrive unchanged. A second test checks that
 * IntRange refuses a lower bound above its upper one.
 */
package app.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import app.editor.model.DataSource;
import app.editor.model.IntRange;
import app.editor.model.SaveParams;
import app.editor.save.ipc.ExportCallback;
import app.editor.save.ipc.ServiceControl;
import com.synerix.android.lib.media.editor.ui.SaveMediaParamsProvider;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A trim range put in the save cache reaches the save service's binder as that range. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // RecorderApp is not built yet
public class SaveRangeTest {

    @Test
    public void trimRangeReachesServiceThroughBinder() throws Exception {
        SaveParams params = new SaveParams();
        params.video = new DataSource();
        params.video.setClips(Collections.singletonList(new IntRange(1200, 4800)));
        // The provider reads this key, as the assertSame below shows by getting back the very
        // object stored.
        SaveParamsCache.instance().params.put("save_media_params", params);
        SaveParams cached = SaveMediaParamsProvider.INSTANCE.invoke();
        assertSame(params, cached);

        SaveParams[] received = new SaveParams[1];
        ServiceControl.Stub service = new ServiceControl.Stub() {
            @Override public void setConfig(SaveParams config) { received[0] = config; }
            @Override public void stopService() { }
            @Override public void registerCallback(ExportCallback cb) { }
        };
        // the proxy writes the params into a parcel, as a client in another process does
        new ServiceControl.Stub.ServiceControlProxy(service).setConfig(cached);
        // The config reaching the stub has passed through a parcel, so its bounds are compared by
        // value, not by identity.
        IntRange range = received[0].video.getClips().get(0);
        assertEquals(1200, range.lower);
        assertEquals(4800, range.upper);
        // Inside one process asInterface gives back the stub itself, so only the explicit proxy
        // above exercises parceling.
        assertSame(service, ServiceControl.Stub.asInterface(service));
    }

    @Test
    public void backwardsRangeIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> new IntRange(4800, 1200));
    }
}
