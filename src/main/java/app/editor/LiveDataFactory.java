package app.editor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LiveData;

import app.media.service.MediaOperations;

/**
 * Static helpers that forward to MediaOperations and ignore the trailing mask and extra-data
 * parameters.
 */
public final class LiveDataFactory {
  /**
   * The last two string and intent slots are always passed as null, so ext and intent never reach
   * loadMediaWithName.
   */
  public static LiveData fetchMedia(MediaOperations operations, Context context, Uri uri, String defHint, String ext, Intent intent, int mask, Object extData) {
     // default-argument bits of the last two parameters; both are passed as null either way
     int extDefaulted = mask & 8;
     int intentDefaulted = mask & 0x10;
     return operations.loadMediaWithName(context, uri, defHint, null, null);
  }

  /**
   * The intent argument is never forwarded, and loadMedia always gets null for its last two
   * arguments.
   */
  public static LiveData fetchMediaFlag(MediaOperations operations, Context context, Uri uri, boolean disableFallback, String defHint, Intent intent, int mask, Object extData) {
     // default-argument bits of the last two parameters; both are passed as null either way
     int hintDefaulted = mask & 8;
     int intentDefaulted = mask & 0x10;
     return operations.loadMedia(context, uri, disableFallback, null, null);
  }
}
