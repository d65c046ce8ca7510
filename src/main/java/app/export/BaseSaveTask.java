/*
 * Drives one video export from encoding to a saved media entry. The constructor starts a dedicated
 * handler thread and posts encoder setup onto it. The encoder reports back through an
 * EncodeListener, which renders frames and, once encoding stops, calls mergeAudio. mergeAudio
 * combines the temporary encoded video with an audio track (or copies it), removes the temp file
 * and publishes the result to MediaStore. Subclasses supply the audio input through getAudioPath
 * and hasMusic. The volatile flags finished, aborted and cancelled are shared between the save
 * thread, the encoder callbacks and callers, and each stage checks them before doing work.
 */
package app.export;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.Toast;

import com.synerix.android.lib.media.MediaNative;
import com.synerix.android.lib.media.editor.save.encode.MediaCodecNotSupportException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.xuq.recorder.R;

import app.export.encoder.VideoEncoder;
import app.feedback.MediaUtils;
import app.logging.DeviceUtils;
import app.logging.TagLog;
import app.media.ContentDeleter;
import media.MediaRepository;
import media.save.MediaRecord;
import app.rating.AppUtils;
import app.rating.LoggerKt;
import app.rating.Analytics;
import app.render.FrameSource;
import app.render.Renderer;
import app.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public abstract class BaseSaveTask {
    public final String logTag = BaseSaveTask.class.getSimpleName();
    /**
     * Set by EncodeListener when the frame source runs dry or reports its end, and by onError;
     * while true the render loop stops.
     */
    public volatile boolean finished;  //是否下个stage
    /**
     * While set, mergeAudio skips merging and exporting and deletes the temp file.
     */
    public volatile boolean aborted;  //结束正常，还是error or cancelled
    /**
     * Checked alongside aborted at every stage, so setting it ends the render loop and blocks the
     * final export.
     */
    public volatile boolean cancelled;  //用户主动终止

    /**
     * Encoded video without its final audio, given a _temp suffix in initEncoder; it stays null
     * until the posted initEncoder has run, and mergeAudio relies on that.
     */
    public String tempPath;

    public Handler handler;
    public VideoEncoder encoder;
    public Renderer videoEditor;
    public FrameSource frameSource;  //从videoSource过去数据
    public Context context;

    public volatile String errorMessage; //错误消息文案
    public EncodeParams params;
    public TaskCallback callback;


    /**
     * With null params the callback gets a failure at once and no thread is started, so every
     * field stays null. Otherwise the encoder is built asynchronously on the new thread, so
     * encoder is still null when the constructor returns; any exception thrown during that setup
     * goes to onError.
     */
    public BaseSaveTask(Context context, EncodeParams params, FrameSource frameSource, TaskCallback callback) {
        if (params == null) {
            if (callback != null) {
                callback.onResult(false, null, "保存参数为空");
            }
            return;
        }
        this.context = context;
        this.callback = callback;
        this.params = params;
        this.frameSource = frameSource;
        HandlerThread thread = new HandlerThread("SaveTask");
        thread.start();
        thread.setUncaughtExceptionHandler(new CrashReportHandler(this));
        handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    initEncoder();
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(e);
                }
            }
        });
    }

    public abstract String getAudioPath();
    public abstract boolean hasMusic();

    /**
     * Runs on the save thread. Derives the temp output path and the encoder's size, frame rate,
     * bitrate and rotation from params, then gives the encoder this task's handler and an
     * EncodeListener through which encoding events come back into this task.
     */
    private void initEncoder() {
        if (params == null) {
            aborted = true;
            return;
        }
        tempPath = ExportHelper.newVideoPath(context, "_temp");

        int width = params.width;
        int height = params.height;
        int fps = params.frameRate;
        long bitRate = params.bitrate;

        StringBuilder builder = new StringBuilder();
        builder.append("encode w:");
        builder.append(width);
        builder.append(",h:");
        builder.append(height);

        LoggerKt.error(logTag, builder.toString());
        app.export.encoder.EncodeParams param = new app.export.encoder.EncodeParams(width, height,
                fps, tempPath, 1, bitRate);
        param.rotation = params.rotation;
        encoder = new VideoEncoder(param, handler, new EncodeListener(BaseSaveTask.this));
    }

    /**
     * 根据输入的音乐参数决定是否和視頻合并，或者复制文件
     * @param needRetry 合并流程失败时是否重试一次
     */
    public final void mergeAudio(boolean needRetry) {
        //第一步：先执行merge流程
        boolean result = false;
        // Step one picks a route. A valid audio input triggers native audio replacement from
        // tempPath into outPath. Without one, the temp video is copied to outPath. When tempPath
        // already equals outPath, nothing is moved and the step counts as successful.
        String outPath = params.outputPath;
        if (!aborted && !cancelled) {
            String inputPath = getAudioPath();
            boolean keepVideoAudio = hasMusic();
            if (MediaUtils.isInputValid(inputPath)) {
                if (!MediaUtils.isInputValid(tempPath)) {
                    Utils.logError("the video file not found.", tempPath, "MediaUtils");
                } else if (!MediaUtils.isInputValid(inputPath)) {
                    Utils.logError("the audio file not found.", inputPath, "MediaUtils");
                } else if (!MediaUtils.isOutputDirValid(outPath)) {
                    Utils.logError("the outFile dir not found.", outPath, "MediaUtils");
                } else if (MediaNative.audioReplace(tempPath, inputPath, outPath, keepVideoAudio) >= 0) {
                    result = true;
                }
            } else if (!tempPath.equals(outPath)) {
                //没有音乐，把编码的视频复制为最终文件
                FileInputStream input = null;
                FileOutputStream output = null;
                try {
                    if (new File(tempPath).exists()) {
                        input = new FileInputStream(tempPath);
                        output = new FileOutputStream(outPath);
                        byte[] buffer = new byte[4096];
                        int read;
                        while ((read = input.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }
                    }
                    result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (output != null) {
                            output.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (tempPath.equals(outPath)) {
                result = true;
            }
        }

        //第二步：移除临时文件
        try {
            //结束的时候强制删除最后生成的temp video文件
            if ((cancelled || aborted) || (result && !tempPath.equals(outPath))) {
                new File(tempPath).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //第三步：导出最终的存储文件
        boolean success = !aborted && !cancelled && result;
        boolean exported = true;
        Uri outUri = null;
        if (success) {
            // exportToMediaStore returns null only when storage is short. A failed MediaStore
            // insert still yields a file Uri, so exported stays true in that case.
            outUri = exportToMediaStore(context, outPath);
            exported = outUri != null;
        } else {
            File file = new File(tempPath);
            // Falling back to tempPath after a failed merge exports the encoded video, which step
            // two keeps when the merge did not succeed.
            if (!aborted && !cancelled && file.exists()) {
                outUri = exportToMediaStore(context, tempPath);
                exported = outUri != null;
            } else {
                if (!aborted && !cancelled) {
                    //出现错误的情况导出video
                    errorMessage = "音视频合并失败";
                }
                exported = false;
            }
        }

        //第四步：重复流程的执行方案（仅Merge流程执行）
        if (needRetry && !exported) {
            LoggerKt.error(logTag, "try again merge music");
            mergeAudio(false);
        } else {
            if (callback != null) {
                callback.onResult(exported, outUri,
                        errorMessage);
            }
        }
    }

    /**
     * Checks the file's size in KB against free storage. When storage is unavailable or too small,
     * it sets errorMessage, logs an analytics event, shows a toast and returns null. Otherwise it
     * copies the file into MediaStore. The size check uses this.context, while the copy uses the
     * context argument.
     */
    public final Uri exportToMediaStore(Context context, String inputPath) {
        File tempFile = new File(inputPath);
        Uri tempUri = Uri.fromFile(tempFile);
        boolean storageSufficient;
        long fileSize = AppUtils.getFileSizeKb(this.context, tempUri);
        // Free space must be strictly greater than the file size, so equal values count as not
        // enough.
        storageSufficient = DeviceUtils.isStorageAvailable() && AppUtils.getAvailableStorageKb(this.context) > fileSize;
        if (!storageSufficient) {
            //空间不足
            errorMessage = "no enough space to handle video";
            Analytics.logEvent("6_7video_editpage_no_enough_space");
            Toast.makeText(this.context, this.context.getResources().getString(R.string.no_enough_space_tips), Toast.LENGTH_SHORT).show();
            TagLog.logTagged(logTag, errorMessage
            );
            return null;
        }

        //拷贝文件到媒体ContentProvider
        try {
            return saveToMediaStore(context, new File(inputPath));
        } catch (IOException e) {
            // sneakyThrow never returns; writing throw here only ends the method without a return
            // value, and the IOException reaches callers unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * 使用MediaStore导入，失败时返回原文件的uri
     * @param context context
     * @param file file
     * @return uri
     */
    private Uri saveToMediaStore(Context context, File file) throws IOException {
        // The entry is named from the current yyyyMMdd_HHmmss time plus _edited.mp4 and placed in
        // a screenRecorder0 folder under the Movies directory.
        MediaRecord.MediaRecordBuilder builder = new MediaRecord.MediaRecordBuilder();
        builder.context(context);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        builder.displayName(TextUtils.isEmpty("_edited") ? Utils.concatThree(time, ".", "mp4") : time + "_edited.mp4");
        builder.folder("screenRecorder0");
        builder.directory(ExportHelper.moviesDir);
        MediaRecord mediaRecord = builder.build();
        MediaRepository repository = MediaRepository.INSTANCE;

        Uri uri = repository.insert(mediaRecord);
        // Fails fast with a NullPointerException if the repository has no writer.
        Objects.requireNonNull(repository.getWriter());
        boolean success = true;
        ContentResolver contentResolver;
        OutputStream stream;
        // The copy happens only when insert returned a Uri and an output stream opened; otherwise
        // success is false.
        if (uri != null && (contentResolver = context.getContentResolver()) != null
                && (stream = contentResolver.openOutputStream(uri)) != null) {
            // If the copy throws, the stream is closed with that error attached and the error is
            // rethrown, leaving the source file in place. On success the stream is closed
            // normally.
            try {
                AppUtils.copyFile(file, stream);
                file.delete();
            } catch (Throwable e) {
                kotlin.io.CloseableKt.closeFinally(stream, e);
                throw e;
            }
            kotlin.io.CloseableKt.closeFinally(stream, null);
        } else {
            success = false;
        }

        // On failure the inserted entry is removed and the source file's own Uri is returned
        // instead.
        if (success) {
            file.delete();
        } else {
            ContentDeleter.INSTANCE.delete(context, uri);
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * A MediaCodecNotSupportException is only logged; other exceptions are also recorded in
     * Firebase Crashlytics. In both cases the task becomes aborted and finished, which ends the
     * render loop in EncodeListener, and the callback gets a failure with the exception message
     * appended to the prefix.
     */
    public final void onError(Exception exception) {
        if (exception instanceof MediaCodecNotSupportException) {
            Utils.logError("MediaCodecNotSupportException:", exception.getMessage(), "");
        } else {
            TagLog.logTagged(logTag, Utils.newBuilderWith("save task draw exception:").append(exception.getMessage()).toString());
            FirebaseCrashlytics.getInstance().recordException(exception);   //记录非MediaCodec的合成失败
        }
        aborted = true;
        errorMessage = Utils.newBuilderWith("异常退出：").append(exception.getMessage()).toString();
        finished = true;
        if (callback != null) {
            callback.onResult(false, null, errorMessage);
        }
    }

    //以非受检的方式重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown as it is, checked or
        // not.
        throw (T) thrown;
    }
}
