package app.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import app.host.Phone;
import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import java.io.File;

/** The host's part: the phone with a 20 s video of 720 x 1280, and the player reporting it prepared, as the device would. */
final class Host {
    static Uri video(Context context) throws Exception {
        Phone.install(context);
        return Phone.video(context, new File(context.getFilesDir(), "clip.mp4"), 20000, 720, 1280);
    }

    static MediaPlayer prepare(RecorderVideoView view, Uri uri, int durationMs) throws Exception {
        Context context = view.getContext();
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(context, uri);
        player.prepare();
        shadowOf(view.views.videoView).setDuration(durationMs);
        shadowOf(view.views.videoView).getOnPreparedListener().onPrepared(player);
        return player;
    }
}
