package app.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import com.synerix.android.lib.media.editor.widget.RecorderVideoView;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The host's part: a video file, and the player reporting it prepared, as the device would. */
final class Host {
    static Uri video(Context context) throws Exception {
        File file = new File(context.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[8192]);
        }
        return Uri.fromFile(file);
    }

    static MediaPlayer prepare(RecorderVideoView view, Uri uri, int durationMs) throws Exception {
        Context context = view.getContext();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(context, uri);
        player.prepare();
        shadowOf(view.views.videoView).setDuration(durationMs);
        shadowOf(view.views.videoView).getOnPreparedListener().onPrepared(player);
        return player;
    }
}
