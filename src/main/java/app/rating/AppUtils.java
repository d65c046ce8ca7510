/*
 * Helpers for a few jobs: checking the display and navigation bar, opening a store page or URL in
 * another app, probing and sizing files and content URIs, measuring storage under the app's Movies
 * directory, and finding the Application object. Every method is static and stands alone, except
 * that openMarket and openUrl use isPackageInstalled to decide whether to pin the intent to the
 * store app, getNavigationBarHeight falls back to dpToPx, isMediaAvailable delegates to
 * isUriReadable on Android 10 and later, and getScreenWidth depends on getApplication. The only
 * shared state is the cached application field.
 */
package app.rating;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.URLUtil;

import androidx.core.net.UriKt;
import app.ui.util.ApiLevelsKt;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AppUtils {
    /**
     * Cache filled lazily by getApplication. It is public, so other code may also set it, and a
     * set value is then returned without any lookup.
     */
    public static Application application;

    /**
     * Compares the full physical display size (getRealMetrics) with the size available to the app
     * (getMetrics). Any shortfall in width or height is taken to mean system decoration such as a
     * navigation bar. Example: real 1080x2400 and visible 1080x2270 gives a height difference of
     * 130, so the result is true.
     */
    public static final boolean hasNavigationBar(WindowManager windowManager) {
        Intrinsics.checkNotNullParameter(windowManager, "windowManager");
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Intrinsics.checkNotNullExpressionValue(defaultDisplay, "windowManager.defaultDisplay");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(displayMetrics);
        int realHeight = displayMetrics.heightPixels;
        int realWidth = displayMetrics.widthPixels;
        DisplayMetrics visibleMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(visibleMetrics);
        int visibleHeight = visibleMetrics.heightPixels;
        int widthDiff = realWidth - visibleMetrics.widthPixels;
        if (widthDiff > 0 || realHeight - visibleHeight > 0) {
            return true;
        }
        return false;
    }

    /**
     * getApplicationInfo throws when the package is absent, so the catch turns "not installed",
     * and any other failure, into false.
     */
    public static final boolean isPackageInstalled(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        try {
            if (context.getPackageManager().getApplicationInfo(packageName, 0) != null) {
                return true;
            }
            return false;
        } catch (Throwable unused) {
            return false;
        }
    }

    public static final void openMarket(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        try {
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
                if (isPackageInstalled(context, "com.android.vending")) {
                    intent.setPackage("com.android.vending");
                }
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is needed because the context
                // may not be an Activity.
                intent.addFlags(268435456);
                context.startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                Intent webIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                webIntent.addFlags(268435456);
                context.startActivity(webIntent);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * The intent is pinned to the store app only when the URL is a store app page and that app is
     * installed. Any other URL goes to whatever handles VIEW, and every failure is silently
     * ignored.
     */
    public static final void openUrl(Context context, String appTrackUrl) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(appTrackUrl, "appTrackUrl");
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(appTrackUrl));
            if (appTrackUrl.contains("play.google.com/store/apps") && isPackageInstalled(context, "com.android.vending")) {
                intent.setPackage("com.android.vending");
            }
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (Throwable unused) {
        }
    }

    /**
     * Starts from 50dp converted to pixels and replaces it with the platform's
     * navigation_bar_height dimension when that resource exists (identifier > 0). getDimension may
     * be fractional and is truncated by the cast.
     */
    public static final int getNavigationBarHeight(Resources resources) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        float dpToPx = dpToPx(50.0f);
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            dpToPx = resources.getDimension(identifier);
        }
        return (int) dpToPx;
    }

    /**
     * Streams the file into out in 8 KB chunks until read returns -1. The input is always closed,
     * and a close failure is attached to any copy exception rather than replacing it. The output
     * stream is left open and flushing or closing it is up to the caller.
     */
    public static final void copyFile(File file, OutputStream outputStream) throws IOException {
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(outputStream, "out");
        InputStream fileInputStream = new FileInputStream(file);
        try {
            Intrinsics.checkNotNullParameter(fileInputStream, "$this$copyTo");
            Intrinsics.checkNotNullParameter(outputStream, "out");
            byte[] buffer = new byte[8192];
            for (int read = fileInputStream.read(buffer); read >= 0; read = fileInputStream.read(buffer)) {
                outputStream.write(buffer, 0, read);
            }
        } catch (Throwable t) {
            try {
                throw t;
            } finally {
                CloseableKt.closeFinally(fileInputStream, t);
            }
        }
        CloseableKt.closeFinally(fileInputStream, null);
    }

    /**
     * Reads the size through a read-only descriptor and divides by 1024 with integer truncation,
     * so 1536 bytes gives 1 and anything under 1024 gives 0. A null descriptor or any exception
     * also yields 0.
     */
    public static final long getFileSizeKb(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            long size = 0;
            if (openFileDescriptor != null) {
                size = openFileDescriptor.getStatSize();
            }
            long sizeKb = size / 1024;
            if (openFileDescriptor != null) {
                openFileDescriptor.close();
            }
            return sizeKb;
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Same as getFileSizeKb but returns raw bytes. The descriptor is closed before returning, and
     * 0 means a null descriptor or any failure as well as an empty file.
     */
    public static final long getFileSize(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            long size = 0;
            if (openFileDescriptor != null) {
                size = openFileDescriptor.getStatSize();
            }
            if (openFileDescriptor == null) {
                return size;
            }
            openFileDescriptor.close();
            return size;
        } catch (Exception unused) {
            return 0;
        }
    }

    /**
     * Measures the filesystem holding the app's external Movies directory, falling back to the
     * external storage root when that directory is unavailable. The directory is created first
     * because StatFs needs an existing path.
     */
    public static final int getAvailableStorageKb(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            File externalFilesDir = context.getExternalFilesDir("Movies");
            if (externalFilesDir == null) {
                externalFilesDir = Environment.getExternalStorageDirectory();
                Intrinsics.checkNotNullExpressionValue(externalFilesDir, "Environment.getExternalStorageDirectory()");
            }
            if (!new File(externalFilesDir.getPath()).exists()) {
                new File(externalFilesDir.getPath()).mkdirs();
            }
            StatFs statFs = new StatFs(externalFilesDir.getPath());
            // Free bytes are block size times available blocks, converted to KB and cast to int.
            // Example: 4096-byte blocks times 1,000,000 free blocks is 4,096,000,000 bytes, or
            // 4,000,000 KB.
            int availableKb = (int) ((((long) statFs.getBlockSizeLong()) * statFs.getAvailableBlocksLong()) / ((long) 1024));
            Log.d("StorageUtils", "availableSize : " + availableKb + "KB");
            return availableKb;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the same directory choice as getAvailableStorageKb, but does not create the directory
     * and has no catch, so a StatFs failure propagates to the caller.
     */
    public static final long getTotalStorageKb(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        File externalFilesDir = context.getExternalFilesDir("Movies");
        if (externalFilesDir == null) {
            externalFilesDir = Environment.getExternalStorageDirectory();
            Intrinsics.checkNotNullExpressionValue(externalFilesDir, "Environment.getExternalStorageDirectory()");
        }
        long totalBytes = new StatFs(externalFilesDir.getPath()).getTotalBytes() / ((long) 1024);
        Log.d("StorageUtils", "totalSize : " + totalBytes + "KB");
        return totalBytes;
    }

    /**
     * Opens a read-only descriptor only to prove the URI can be read, then closes it at once. A
     * null URI, a missing file or a null descriptor gives false. Any other open error propagates,
     * and a close error is rethrown unchecked through sneakyThrow.
     */
    public static final boolean isUriReadable(ContentResolver contentResolver, Uri uri) {
        Intrinsics.checkNotNullParameter(contentResolver, "resolver");
        ParcelFileDescriptor parcelFileDescriptor = null;
        if (uri == null) {
            return false;
        }
        try {
            parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
        } catch (FileNotFoundException unused) {
            Log.d("storage-debug", "uri not exist: " + uri);
            return false;
        } catch (Throwable t) {
            throw t;
        }
        if (parcelFileDescriptor == null) {
            return false;
        }
        try {
            parcelFileDescriptor.close();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
        return true;
    }

    /**
     * Below Android 10 the URI is treated as a file path: it must exist and be non-empty, and a
     * non-file URI makes toFile throw, which is caught as false. On newer versions readability
     * through the ContentResolver decides.
     */
    public static final boolean isMediaAvailable(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        if (uri == null) {
            return false;
        }
        try {
            if (ApiLevelsKt.isBelowAndroid10()) {
                File file = UriKt.toFile(uri);
                if (!file.exists() || file.length() <= 0) {
                    return false;
                }
                return true;
            }
            ContentResolver contentResolver = context.getContentResolver();
            Intrinsics.checkNotNullExpressionValue(contentResolver, "context.contentResolver");
            return isUriReadable(contentResolver, uri);
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * A media item counts only if it holds at least about 1 KB. On the file path the length must
     * exceed 1024 bytes, and on the resolver path getStatSize must be at least 1024. The finally
     * block closes the descriptor on every return path, and any exception, including one from that
     * close, becomes false.
     */
    public static final boolean isMediaLargeEnough(Context context, Uri uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        ParcelFileDescriptor parcelFileDescriptor = null;
        if (uri == null) {
            return false;
        }
        try {
            if (ApiLevelsKt.isBelowAndroid10()) {
                File file = UriKt.toFile(uri);
                if (!file.exists() || file.length() <= ((long) 1024)) {
                    return false;
                }
                return true;
            }
            try {
                parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor == null) {
                    return false;
                }
                if (parcelFileDescriptor.getStatSize() < ((long) 1024)) {
                    return false;
                }
                return true;
            } catch (FileNotFoundException unused) {
                Log.d("storage-debug", "uri not exist: " + uri);
                return false;
            } finally {
                if (parcelFileDescriptor != null) {
                    parcelFileDescriptor.close();
                }
            }
        } catch (Exception unused) {
            return false;
        }
    }

    public static final String getDisplayName(ContentResolver contentResolver, Uri uri) {
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(uri, "mediaUri");
        if (URLUtil.isFileUrl(uri.toString())) {
            return uri.getLastPathSegment();
        }
        Cursor query = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_display_name"}, "_id = ?", new String[]{uri.getLastPathSegment()}, null);
        if (query != null) {
            String string;
            try {
                int columnIndexOrThrow = query.getColumnIndexOrThrow("_display_name");
                if (query.moveToFirst()) {
                    string = query.getString(columnIndexOrThrow);
                } else {
                    string = "";
                }
            } catch (Throwable t) {
                try {
                    throw t;
                } finally {
                    CloseableKt.closeFinally(query, t);
                }
            }
            CloseableKt.closeFinally(query, null);
            return string;
        } else {
            return "";
        }
    }

    /**
     * Depends on getApplication returning non-null.
     */
    public static int getScreenWidth() {
        return getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. Example: 50dp at density 2.75 is
     * 137.5, plus 0.5 is 138.0, giving 138.
     */
    public static int dpToPx(float f) {
        return (int) ((f * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the cached Application, otherwise looks it up by reflection through
     * ActivityThread.currentApplication and then AppGlobals.getInitialApplication. Whatever is
     * found is cached, even null, and a null result means the lookup runs again on the next call.
     * On a reflection failure it logs and returns the cached value, which is null in that branch.
     */
    public static Application getApplication() {
        Application cached = application;
        if (cached == null) {
            try {
                Application current = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication", new Class[0]).invoke(null, new Object[0]);
                application = current;
                if (current == null) {
                    Application initial = (Application) Class.forName("android.app.AppGlobals").getMethod("getInitialApplication", new Class[0]).invoke(null, new Object[0]);
                    application = initial;
                    return initial;
                }
                return current;
            } catch (Exception e) {
                Log.e("AppUtil", "exception: " + e);
                return cached;
            }
        } else {
            return cached;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast erases to Throwable, so checked exceptions pass through undeclared.
        // The RuntimeException return type lets callers write "throw sneakyThrow(t)" so the
        // compiler sees that the path ends.
        throw (T) thrown;
    }
}
