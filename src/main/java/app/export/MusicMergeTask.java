/*
 * Supplies BaseSaveTask with audio state from the shared ExportHelper, first waiting for any music
 * mixing still in progress.
 */
package app.export;

import android.content.Context;

import app.render.FrameSource;

//MusicMergeTask：进行编码——执行BaseSaveTask的编码流程，以及合成音乐
public class MusicMergeTask extends BaseSaveTask {

    public final ExportHelper config;

    public MusicMergeTask(ExportHelper config, Context context, EncodeParams params, FrameSource videoSource, TaskCallback callback) {
        super(context, params, videoSource, callback);
        this.config = config;
    }

    @Override
    public String getAudioPath() {
        // The loop breaks once count passes 50, that is after 51 sleeps of 200 ms (about 10.2
        // seconds). It then returns whatever musicPath holds, which may be null or empty.
        int count = 0;  //每次等待200ms，最多等待50次
        while (config.musicProcessing) {
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            count++;
            if (count > 50) {
                break;
            }
        }
        return config.musicPath;
    }

    @Override
    public boolean hasMusic() {
        return config.hasMusicFile;
    }

}
