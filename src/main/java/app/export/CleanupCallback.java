/*
 * Wraps another TaskCallback so that, when a save result arrives, temporary audio files are
 * deleted before the result is passed on unchanged; progress is forwarded as it comes.
 */
package app.export;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

import app.editor.model.DataSource;

import java.io.File;

//CleanupCallback：需要加载背景音乐——清理背景音乐移除的文件
public class CleanupCallback implements TaskCallback {

    public final ExportHelper config;
    public final TaskCallback delegate;

    public CleanupCallback(ExportHelper config, TaskCallback delegate) {
        this.config = config;
        this.delegate = delegate;
    }

    @Override
    public void onResult(boolean isSuccess, Uri uri, String errorMessage) {
        // The mixed music file is deleted unless it is the same path as savedPath. savedPath
        // itself is deleted only when the project's background music came from a content Uri.
        // Errors while deleting are printed and never block the delegate call.
        try {
            if (!TextUtils.isEmpty(config.musicPath) && !config.musicPath.equals(config.savedPath)) {
                File file = new File(config.musicPath);
                file.delete();
            }
            DataSource bgm = config.project.bgm;
            if (bgm != null && bgm.getUri() != null && ContentResolver.SCHEME_CONTENT.equals(bgm.getUri().getScheme())) {
                if (!TextUtils.isEmpty(config.savedPath)) {
                    File file = new File(config.savedPath);
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (delegate != null) {
            delegate.onResult(isSuccess, uri, errorMessage);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (delegate != null) {
            delegate.onProgress(progress);
        }
    }
}
