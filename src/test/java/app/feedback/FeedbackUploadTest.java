/*
 * Writes an 8 by 8 red PNG into the cache directory and runs UploadImageTask's upload on its own
 * thread. Meanwhile it idles the main looper until the task counts down the latch or 30 s pass. It
 * then expects exactly one collected URI, pointing to a non-empty file under the app's files
 * directory.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A feedback picture goes up through the Storage stand-in as UploadImageTask sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FeedbackUploadTest {
    @Test
    public void uploadLandsInLocalBucketAndItsUrlIsCollected() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File picture = new File(context.getCacheDir(), "shot.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CountDownLatch latch = new CountDownLatch(1);
        // The latch and the empty list go on FeedbackUtil before the upload starts; the loop waits
        // on this latch and the asserts read this list.
        FeedbackUtil.INSTANCE.setUploadLatch(latch);
        FeedbackUtil.INSTANCE.setPendingUploads(new CopyOnWriteArrayList<>());

        // A separate thread leaves the test thread free to idle the main looper while the upload
        // runs.
        Thread upload = new Thread(() -> new UploadImageTask(context, picture.getPath()).upload());
        upload.start();
        long end = System.currentTimeMillis() + 30_000;
        // Stops on the count-down or after 30 s; on a timeout the size check below fails.
        while (latch.getCount() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, FeedbackUtil.INSTANCE.getPendingUploads().size());
        File stored = new File(Uri.parse(FeedbackUtil.INSTANCE.getPendingUploads().get(0)).getPath());
        // The expected name is the picture's path minus its leading '/', so "/a/cache/shot.png"
        // becomes "a/cache/shot.png" under firebase-storage/feedback.
        String name = picture.getPath().substring(picture.getPath().indexOf('/') + 1);
        assertEquals(new File(context.getFilesDir(), "firebase-storage/feedback/" + name), stored);
        assertTrue(stored.length() > 0);
    }
}
