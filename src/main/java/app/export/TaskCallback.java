/*
 * Receives progress percentages, then a success flag, result Uri and description.
 */
package app.export;

import android.net.Uri;

public interface TaskCallback {

    void onProgress(int percent);

    void onResult(boolean success, Uri path, String desc);

}
