/*
 * Prepares a video export as a Runnable. It reads the project's video Uri, maps the project's
 * aspect-ratio float to an AspectRatio, copies a content-scheme background track to a local file,
 * and starts a MusicMixTask on its own thread. It then probes the source size with MediaUtils,
 * falling back to MediaMetadataRetriever, and fits that size to the ratio. From that it builds
 * EncodeParams and a FrameProvider set up with watermark, text overlays, crop and rotation, and
 * stores a MusicMergeTask as the session's saveTask unless the session was cancelled. All state is
 * shared through ExportHelper fields (mediaUri, savedPath, options, saveTask), and failures reach
 * the TaskCallback with success false.
 */
package app.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import app.editor.model.IntRange;
import app.editor.model.WaterMarkInfo;
import app.media.frame.FrameProvider;
import app.feedback.MediaUtils;
import app.gl.util.AspectRatio;
import app.logging.TagLog;
import app.preview.render.VideoPreviewDecoder;
import app.util.Utils;

import com.synerix.android.lib.media.editor.save.encode.MediaCodecNotSupportException;
import com.synerix.android.lib.media.info.AVInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class MediaPrepareTask implements Runnable {
    /**
     * Shared export state: run reads the project and context from it and writes mediaUri,
     * savedPath, options and saveTask back into it.
     */
    public final ExportHelper session;
    /**
     * May be null on the failure paths, where every call through it is null-checked; otherwise it
     * is wrapped in a CleanupCallback for the merge task.
     */
    public final TaskCallback callback;

    public MediaPrepareTask(ExportHelper session, TaskCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    /**
     * Every step runs in order on the calling thread except the music mix, which starts its own
     * thread before the video is probed.
     */
    @Override
    public final void run() {
        ExportHelper session = this.session;
        TaskCallback callback = this.callback;

        // Without a project video, mediaUri keeps whatever value the session already held.
        if (session.project.video != null) {
            session.mediaUri = session.project.video.getUri();
        }
        // Set from the background track's getVolume below and passed to MusicMixTask; stays 0 when
        // there is no track.
        float speed = 0;
        AspectRatio ratioType = AspectRatio.ORIGINAL;
        // Matching uses exact float equality, so 0.5625f selects RATIO_9_16 only when stored as
        // exactly that float; zero or any unlisted value keeps ORIGINAL.
        if (session.project.ratioType != 0) {
            if (session.project.ratioType == 1) {
                ratioType = AspectRatio.RATIO_1_1;
            } else if (session.project.ratioType == 0.5625f) {
                ratioType = AspectRatio.RATIO_9_16;
            } else if (session.project.ratioType == 1.7777778f) {
                ratioType = AspectRatio.RATIO_16_9;
            } else if (session.project.ratioType == 0.8f) {
                ratioType = AspectRatio.RATIO_4_5;
            } else if (session.project.ratioType == 1.25f) {
                ratioType = AspectRatio.RATIO_5_4;
            } else if (session.project.ratioType == 1.3333334f) {
                ratioType = AspectRatio.RATIO_4_3;
            } else if (session.project.ratioType == 0.75f) {
                ratioType = AspectRatio.RATIO_3_4;
            } else if (session.project.ratioType == 0.6666667f) {
                ratioType = AspectRatio.RATIO_2_3;
            } else if (session.project.ratioType == 1.5f) {
                ratioType = AspectRatio.RATIO_3_2;
            }
        }

        // Storage temp bgm file
        if (session.project.bgm != null && session.project.bgm.getUri() != null) {
            // A content Uri is not a file path, so its bytes are copied into the music storage
            // directory; any other scheme uses the Uri path directly.
            if ("content".equals(session.project.bgm.getUri().getScheme())) {
                String outputFilePath;
                // The track label becomes the file name as is; temp.mp3 is used only when the
                // label is empty.
                String music = "temp.mp3";
                if (!TextUtils.isEmpty(session.project.bgm.getLabel())) {
                    music = session.project.bgm.getLabel();
                }
                String musicDirectory = ExportHelper.getStorageDir(session.context, Environment.DIRECTORY_MUSIC);
                File file = new File(musicDirectory);
                if (!file.exists()) {
                    Utils.ensureDirectory(musicDirectory);
                }

                String prefix = "fixQ_";
                if (TextUtils.isEmpty(prefix)) {
                    prefix = "";
                }
                // For an unlabelled track the target is the music directory, a separator, then
                // fixQ_temp.mp3.
                outputFilePath = Utils.newBuilderWith(musicDirectory).append(File.separator).append(prefix).append(music).toString();

                // Copy the content uri into a local file
                boolean save = false;
                if (session.project.bgm.getUri() != null && session.context != null) {
                    InputStream input = null;
                    FileOutputStream output = null;
                    try {
                        input = session.context.getContentResolver().openInputStream(session.project.bgm.getUri());
                        output = new FileOutputStream(new File(outputFilePath));
                        // Copies in 4096-byte chunks until read returns 0 or less.
                        byte[] buffer = new byte[4096];
                        while (input != null) {
                            int read = input.read(buffer);
                            if (read <= 0) {
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        save = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        save = false;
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
                // savedPath is set only after the copy loop finishes; otherwise it keeps its
                // earlier session value.
                if (save) {
                    session.savedPath = outputFilePath;
                }
            } else {
                // For file and other schemes the Uri path is used directly as the track location.
                session.savedPath = session.project.bgm.getUri().getPath();
            }
            // The volume is read for any track with a Uri, whether or not the copy above
            // succeeded.
            speed = session.project.bgm.getVolume();
        }

        // Checked before any thread starts or options are built, so a missing video produces only
        // this failure result.
        if (session.mediaUri == null) {
            if (callback != null) callback.onResult(false, null, "视频路径为空");
            return;
        }

        // Music mixing runs in parallel with savedPath and the volume; it starts before probing,
        // so it runs even when probing fails below.
        new Thread(new MusicMixTask(session, session.context, session.project.video, session.savedPath, speed)).start();

        // A fresh Options object is created here; the retriever branch replaces it, possibly with
        // null.
        session.options = new ExportHelper.Options();

        AVInfo avInfo = new AVInfo();
        // A false result selects the MediaMetadataRetriever path below.
        boolean parse = MediaUtils.getMediaInfo(session.context, session.mediaUri, avInfo, true);
        if (parse) {
            // 优先用mediaInfo解析
            int videoWidth = avInfo.width;
            int videoHeight = avInfo.height;

            // Rotation and crop change the size only for the ORIGINAL ratio; other ratios fit the
            // raw probed size.
            if (session.project.rotate != 0 || session.project.video.getClipRect() != null) {
                if (ratioType == AspectRatio.ORIGINAL) {
                    // Angles fold into 0 to 359 by absolute value: -90 and 450 both become 90, so
                    // quarter turns swap width and height.
                    int rotation = session.project.rotate;
                    rotation = Math.abs(rotation);
                    rotation = rotation % 360;

                    if (rotation == 90 || rotation == 270) {
                        int swap = videoHeight;
                        videoHeight = videoWidth;
                        videoWidth = swap;
                    }
                    if (session.project.video.getClipRect() != null) {
                        // The clip rect is applied as fractions of the frame: a 1080-wide source
                        // with a rect 0.5 wide gives videoWidth 540.
                        videoWidth = (int) (session.project.video.getClipRect().width() * videoWidth);
                        videoHeight = (int) (session.project.video.getClipRect().height() * videoHeight);
                    }
                }
            }
            // Odd sizes are raised by one to an even value, e.g. 721 becomes 722.
            int outWidth = videoWidth + (videoWidth % 2 == 0 ? 0 : 1);
            int outHeight = videoHeight + (videoHeight % 2 == 0 ? 0 : 1);

            // Fit the output size to the selected aspect ratio
            int fitRotation = Math.abs(0) % 360;
            int fitWidth;
            int fitHeight;
            if (fitRotation != 90 && fitRotation != 270) {
                fitWidth = outWidth;
                fitHeight = outHeight;
            } else {
                fitHeight = outWidth;
                fitWidth = outHeight;
            }
            // With ratio 2 and 1920x1080, outHeight becomes 1920, fitHeight 960 and fitWidth 1920;
            // with ratio 0.5 and 1080x1920, outWidth becomes 1920, fitWidth 960 and fitHeight
            // 1920; a ratio of 0 keeps the even-rounded size.
            float ratio = ratioType.getRatioValue();
            if (ratio != 0.0F) {
                if (ratio >= 1) {
                    if (outWidth >= outHeight) {
                        outHeight = fitWidth;
                    }
                    fitHeight = (int) (outHeight / ratio);
                    fitWidth = outHeight;
                } else {
                    if (outWidth <= outHeight) {
                        outWidth = fitHeight;
                    }
                    fitWidth = (int) (outWidth * ratio);
                    fitHeight = outWidth;
                }
            }
            session.options.height = fitHeight;
            session.options.width = fitWidth;
            // Rotation here comes from the source metadata; the project rotate goes to the
            // renderer separately below.
            session.options.rotation = avInfo.videoRotation;

        } else {
            //MediaMetadataRetriever兜底
            ExportHelper.Options retrieved = null;
            MediaMetadataRetriever retriever = null;
            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(session.context, session.mediaUri);
                // Only sources reporting a video track get Options; otherwise retrieved stays null
                // and the later size check reports failure.
                if (!TextUtils.isEmpty(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                    String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    retrieved = new ExportHelper.Options();
                    // A malformed number throws into the catch below, which discards every value
                    // read so far.
                    if (!TextUtils.isEmpty(width)) {
                        retrieved.width = Integer.parseInt(width);
                    }
                    if (!TextUtils.isEmpty(height)) {
                        retrieved.height = Integer.parseInt(height);
                    }
                    if (!TextUtils.isEmpty(rotation)) {
                        retrieved.rotation = Integer.parseInt(rotation);
                    }
                    if (!TextUtils.isEmpty(bitrate)) {
                        Integer.parseInt(bitrate);
                    }
                }
            } catch (Exception e) {
                // Failures are logged with the Uri and recorded to Crashlytics, and
                // session.options ends up null.
                e.printStackTrace();
                TagLog.logTagged(session.logTag, "getVideoInfo() exception , path:" + session.mediaUri);
                FirebaseCrashlytics.getInstance().recordException(e);
                retrieved = null;
            } finally {
                // release declares IOException on recent Android versions, so it is caught here so
                // that the result is not lost.
                if (retriever != null) {
                    try { retriever.release(); } catch (java.io.IOException ignored) { }
                }
            }
            session.options = retrieved;
        }

        ExportHelper.Options options = session.options;
        // Both probe paths meet here; null options or a zero width or height fall to the failure
        // report at the end.
        if (options != null && options.width > 0 && options.height > 0) {
            // The 30 stored here becomes saveParams.frameRate below.
            options.bitrate = 30;

            // Duration sums upper minus lower over the clips: ranges 0–2000 and 5000–8000 give
            // 5000, and no clips give 0.
            int duration = 0;
            Iterable<IntRange> clips = session.project.video.getClips();
            if (clips != null) {
                for (IntRange clip : clips) {
                    duration += clip.upper - clip.lower;
                }
            }
            options.durationMs = (int) (duration);

            // The decoder reads only the clip segments with its frame cache off, and is prepared
            // before FrameProvider wraps it.
            VideoPreviewDecoder videoDecoder = new VideoPreviewDecoder(session.context);
            videoDecoder.useFrameCache = false;
            videoDecoder.setSourceUri(session.mediaUri);
            videoDecoder.setSegments(session.project.video.getClips());
            videoDecoder.prepare();
            EncodeParams saveParams = new EncodeParams();

            saveParams.rotation = options.rotation;
            int width = options.width;
            saveParams.width = width;
            int height = options.height;
            saveParams.height = height;
            saveParams.frameRate = options.bitrate;
            // Bitrate is width × height × frameRate × 0.25: 1920x1080 at 30 gives 15,552,000; the
            // ×1000 then /1000 leaves the value unchanged.
            saveParams.bitrate = (long) (width * height * saveParams.frameRate * 0.25 * 1000.0) / 1000L;

            WaterMarkInfo logoInfo = null;
            int resId = session.project.waterMaskResId;
            // Only a positive resource id decodes the watermark bitmap and lays it out for the
            // output size; otherwise the overlay stays null.
            if (resId > 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(session.context.getResources(), resId);
                logoInfo = ExportHelper.createLogoLayout(bitmap, width, height);
            }
            saveParams.outputPath = ExportHelper.newVideoPath(session.context, "_save");

            FrameProvider gmf = new FrameProvider(session.context, videoDecoder);
            // Each renderer setting is guarded because renderer may be null; singleOverlay is
            // written under the renderer's lock, the others through setters.
            if (gmf.renderer != null) {
                synchronized (gmf.renderer.lock) {
                    gmf.renderer.singleOverlay = logoInfo;
                }
            }
            if (gmf.renderer != null)
                gmf.renderer.setRatioType(ratioType);
            RectF clipRect = session.project.video.getClipRect();
            if (gmf.renderer != null)
                gmf.renderer.setCropRect(clipRect);
            ArrayList<WaterMarkInfo> list = session.project.textList;
            if (gmf.renderer != null)
                gmf.renderer.setOverlays(list);
            int rotate = session.project.rotate;
            if (gmf.renderer != null)
                gmf.renderer.setExtraOffset(rotate);

            // Cancellation is checked only here; a cancelled session gets no save task and no
            // callback, and its decoder and renderer are released here.
            if (!session.cancelled) {
                // The merge task receives the encode params and frame provider, and the caller's
                // callback wrapped in CleanupCallback; it is stored on the session as saveTask.
                session.saveTask = new MusicMergeTask(session,
                        session.context,
                        saveParams,
                        gmf,
                        new CleanupCallback(session, callback));
            } else {
                gmf.release();
            }
        } else {
            // Logs the failure and records a MediaCodecNotSupportException to Crashlytics before
            // reporting failure to the callback.
            TagLog.logTagged(session.logTag, "获取视频参数失败");
            TagLog.logTagged(session.logTag, session.mediaUri + " is exists: " + session.mediaUri);
            MediaCodecNotSupportException e = new MediaCodecNotSupportException("参数异常，主动收集");
            FirebaseCrashlytics.getInstance().recordException(e);
            if (callback != null) callback.onResult(false, null, "获取视频参数失败");
        }
    }
}
