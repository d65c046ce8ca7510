/*
 * Holds the shared state of one export, plus static helpers for it. The helpers build timestamped
 * output paths for video and music, choose the app storage directory those files live in, change
 * audio volume through the native media library and place the watermark. The volatile music fields
 * are written by MusicMixTask and read by MusicMergeTask and CleanupCallback on other threads.
 * While musicProcessing is true, musicPath is not yet final.
 */
package app.export;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.synerix.android.lib.media.MediaNative;

import app.editor.model.SaveParams;
import app.editor.model.WaterMarkInfo;
import app.feedback.MediaUtils;
import app.util.Utils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExportHelper {
    public static final String moviesDir = Environment.DIRECTORY_MOVIES;
    private static final String musicDir = Environment.DIRECTORY_MUSIC;
    public final String logTag = ExportHelper.class.getSimpleName();
    public Uri mediaUri = null;
    public SaveParams project;
    public Context context;
    /**
     * CleanupCallback deletes this path when the background music came from a content Uri, and
     * keeps a musicPath equal to it.
     */
    public String savedPath = null;
    public volatile String musicPath;       //背景音乐
    public volatile boolean musicProcessing;     //背景音乐加载中
    public volatile boolean hasMusicFile;  //音视频混音文件
    public volatile boolean cancelled;
    public Options options;
    public BaseSaveTask saveTask;

    public static class Options {
        public int width;
        public int height;
        public int rotation;
        public long durationMs;
        public int bitrate;
    }

    public ExportHelper(Context context, SaveParams param) {
        this.context = context;
        this.project = param;
    }

    /**
     * Sizes the logo from the shorter side relative to 720. For example, at 1080×1920 the scale is
     * 1.5, giving a width of 288, and the height is width ÷ (logo width / logo height). The rect
     * holds fractions of the export size, anchored at the right and bottom edges.
     */
    public static WaterMarkInfo createLogoLayout(Bitmap textLogo, int exportWidth, int exportHeight) {
        // A null bitmap gives a null result.
        if (textLogo != null) {
            float minSize = Math.min(exportWidth, exportHeight);

            float scale = minSize / 720f;
            int marginLeft = (int) (192 * scale);

            //计算背景图占比
            int width = marginLeft;
            float ratio = (float) textLogo.getWidth() / textLogo.getHeight();
            int height = (int) (width / ratio);

            //坐标是相对导出尺寸的比例
            float left = (exportWidth - width) / (float) exportWidth;
            float bottom = (exportHeight - height) / (float) exportHeight;
            float right = left + width / (float) exportWidth;
            float top = bottom + height / (float) exportHeight;
            WaterMarkInfo info = new WaterMarkInfo();
            info.rectF = new RectF(left, bottom, right, top);
            info.bitmap = textLogo;
            return info;
        }
        return null;
    }

    /**
     * Writes a copy of path at the given volume to volumePath, deletes the original and returns
     * volumePath. A volume of exactly 1 or 0, an invalid input, an invalid output directory or a
     * negative native code returns path unchanged and keeps the file. Example: volume 0.5 with a
     * successful native call returns volumePath and removes path.
     */
    public final String setVolume(String path, float volume, String volumePath) {
        boolean result = false;
        if (volume != 1 && volume != 0) {
            if (MediaUtils.isInputValid(path)) {
                if (!MediaUtils.isInputValid(path)) {
                    Utils.logError("the input file not found.", path, "MediaUtils");
                } else if (!MediaUtils.isOutputDirValid(volumePath)) {
                    Utils.logError("the outFile dir not found.", volumePath, "MediaUtils");
                } else {
                    int code = MediaNative.setVolume(path, volume, volumePath);
                    result = code >= 0;
                }
            }
        }
        if (result) {
            File file = new File(path);
            file.delete();
            return volumePath;
        } else {
            return path;
        }
    }

    /**
     * Builds a path of the form dir, separator, yyyyMMdd_HHmmss time, suffix, .mp4 under the
     * Movies storage directory, creating the directory if missing. Two calls in the same second
     * with the same suffix give the same path.
     */
    public static String newVideoPath(Context context, String suffix) {
        String dataDir = ExportHelper.getStorageDir(context, moviesDir);
        Date fileName = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String filename = dateFormat.format(fileName);

        File parentFile = new File(dataDir);
        if (!parentFile.exists()) {
            Utils.ensureDirectory(dataDir);
        }
        return Utils.newBuilderWith(dataDir).append(File.separator).append(filename).append(suffix).append(".mp4").toString();
    }

    /**
     * Same scheme as newVideoPath, but under the Music directory with an .aac extension; suffix
     * _mix, for example, yields a name ending in _mix.aac.
     */
    public static String newMusicPath(Context context, String suffix) {
        String dataDir = ExportHelper.getStorageDir(context, musicDir);

        Date fileName = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String filename = dateFormat.format(fileName);

        File parentFile = new File(dataDir);
        if (!parentFile.exists()) {
            Utils.ensureDirectory(dataDir);
        }
        return Utils.newBuilderWith(dataDir).append(File.separator).append(filename).append(suffix).append(".aac").toString();
    }

    /**
     * Prefers the app's external files directory for the subfolder, which Android creates on
     * request. When that is null, it falls back to the internal files directory plus the subfolder
     * and creates that directory. An empty subFolder in the fallback returns the internal files
     * directory itself.
     */
    public static String getStorageDir(Context context, String subFolder) {
        String dataDir;
        File externalDir = context.getExternalFilesDir(subFolder);
        if (externalDir != null) {
            dataDir = externalDir.getAbsolutePath();
        } else {
            dataDir = context.getFilesDir().getAbsolutePath();
            if (!TextUtils.isEmpty(subFolder) && !TextUtils.isEmpty(dataDir)) {
                dataDir = Utils.appendTwoStrings(Utils.newBuilderWith(dataDir), File.separator, subFolder);
                Utils.ensureDirectory(dataDir);
            }
        }
        return dataDir;
    }
}
