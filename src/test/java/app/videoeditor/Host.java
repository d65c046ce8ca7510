package app.videoeditor;

import android.content.Context;
import android.net.Uri;
import app.host.Phone;
import java.io.File;

/** The host's part: the phone with a 20 s video of 720 x 1280. */
final class Host {
    static Uri video(Context context) throws Exception {
        Phone.install(context);
        // The duration is in ms, followed by width and height. PlayerTest relies on the 20000 ms.
        return Phone.video(context, new File(context.getFilesDir(), "clip.mp4"), 20000, 720, 1280);
    }
}
