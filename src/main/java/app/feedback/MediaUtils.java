/*
 * Wraps the native media calls for audio extraction, concatenation and media probing. Each call
 * checks its inputs and output directory first. It then turns the native return code into a
 * boolean, where any non-negative code means success. A URI with a non-file scheme is opened as a
 * descriptor through the ContentResolver and handed to the native call by descriptor. A file URI
 * or one with no scheme is handled by its path. Descriptors opened here are closed right after the
 * native call returns.
 */
package app.feedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.info.AVInfo;

import app.util.Utils;

import java.io.File;

public class MediaUtils
{
    /**
     * Returns true only when the native extraction returns a non-negative code. An endTime of 0 or
     * less passes the time check whatever startTime is: start 5000 with end 0 is accepted, while
     * start 5000 with end 3000 is rejected.
     */
    public static boolean extractAudio(Context context, Uri uri, long startTime, long endTime, String outFile) {
        if (uri == null) {
            Log.e("MediaUtils", "the input file not found.");
            return false;
        }
        if (startTime >= endTime && endTime > 0L) {
            Log.e("MediaUtils", "the time is not correct." + uri);
            return false;
        }
        if (!isOutputDirValid(outFile)) {
            Utils.logError("the outFile dir not found.", outFile, "MediaUtils");
            return false;
        }
        String scheme = uri.getScheme();
        // A null scheme takes the path branch along with "file". Any other scheme, such as
        // content, is read through a descriptor.
        if (scheme != null && !scheme.equals("file")) {
            AssetFileDescriptor fd = openFileDescriptor(context, uri);
            if (fd != null) {
                // The descriptor is closed after the native call whether or not extraction
                // succeeded. A failure to close is only printed and does not change the result.
                int ret = MediaNative.audioExtractByFd(fd.getFileDescriptor(), startTime, endTime, outFile);
                try {
                    fd.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return ret >= 0;
            }
            // Unlike getMediaInfo, there is no fallback to a path when the descriptor cannot be
            // opened.
            return false;
        }
        String inFile = uri.getPath();
        if (!isInputValid(inFile)) {
            Utils.logError("the input file not found.", inFile, "MediaUtils");
            return false;
        }
        if (startTime >= endTime && endTime > 0L) {
            Utils.logError("the time is not correct.", inFile, "MediaUtils");
            return false;
        }
        if (!isOutputDirValid(outFile)) {
            Utils.logError("the outFile dir not found.", outFile, "MediaUtils");
            return false;
        }
        int ret2 = MediaNative.audioExtract(inFile, startTime, endTime, outFile);
        return ret2 >= 0;
    }

    /**
     * Each input must pass isInputValid, and the first failing one ends the call before the output
     * directory is checked. An empty array passes the loop and reaches the native call; a null
     * array throws NullPointerException.
     */
    public static boolean concatMedia(String[] inFiles, String outFile) {
        for (String inFile : inFiles) {
            if (!isInputValid(inFile)) {
                Utils.logError("the input file not found.", inFile, "MediaUtils");
                return false;
            }
        }
        if (!isOutputDirValid(outFile)) {
            Log.e("MediaUtils", "the path: " + outFile + " not found.");
            return false;
        }
        int ret = MediaNative.avConcat(inFiles, outFile);
        return ret >= 0;
    }

    public static boolean getMediaInfo(Context context, Uri uri, AVInfo info, boolean isAccurate) {
        // The uri must not be null, since getScheme is called on it directly.
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) {
            String inFile = uri.getPath();
            return getMediaInfoByPath(inFile, info, isAccurate);
        }
        AssetFileDescriptor fd = openFileDescriptor(context, uri);
        if (fd != null) {
            int ret = MediaNative.avInfoByFd(fd.getFileDescriptor(), info, isAccurate ? 1 : 0);
            try {
                fd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret >= 0;
        }
        // No readable descriptor: fall back to the uri string as a path
        String inFile2 = uri.toString();
        // The string form keeps its scheme prefix, so isInputValid accepts it only for asset or
        // pipe prefixes or a path that exists on disk.
        return getMediaInfoByPath(inFile2, info, isAccurate);
    }

    public static boolean getMediaInfoByPath(String inFile, AVInfo info, boolean accurateMd5) {
        if (!isInputValid(inFile)) {
            return false;
        }
        // The flag goes to the native layer as 1 or 0. No native call is made when isInputValid
        // rejects the path.
        int ret = MediaNative.avInfo(inFile, info, accurateMd5 ? 1 : 0);
        return ret >= 0;
    }

    // Returns an open descriptor only when it is valid; otherwise null
    public static AssetFileDescriptor openFileDescriptor(Context context, Uri fileUri) {
        AssetFileDescriptor mInputPFD = null;
        try {
            // A null context, a null descriptor from the resolver or any exception while opening
            // all end in null. The caller owns a returned descriptor and must close it, as
            // extractAudio and getMediaInfo do.
            if (context != null && (mInputPFD = context.getContentResolver().openAssetFileDescriptor(fileUri, "r")) != null) {
                if (mInputPFD.getFileDescriptor().valid()) {
                    return mInputPFD;
                }
                // An invalid descriptor is closed here so it is not leaked when null is returned.
                mInputPFD.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isInputValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Asset and pipe paths are accepted as they are, without a File check. For other paths, a
        // file of zero length counts as invalid just like a missing one.
        if (path.startsWith("file:///android_asset/") || path.startsWith("pipe:")) {
            return true;
        }
        File file = new File(path);
        return file.exists() && file.length() > 0;
    }

    public static boolean isOutputDirValid(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        // Only the parent directory is checked, not the file itself. A bare name such as "out.m4a"
        // has no parent and fails.
        return dir != null && dir.exists();
    }
}
