/*
 * Prepares the audio for an export on whichever thread runs it. It extracts the clip's own audio,
 * concatenating the trimmed ranges when there are several. It then mixes that with an optional
 * background track, or falls back to a volume-adjusted single source. The chosen path is published
 * to ExportHelper.musicPath, and musicProcessing stays true meanwhile so that MusicMergeTask waits
 * for it.
 */
package app.export;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.synerix.android.lib.media.MediaNative;

import app.editor.model.DataSource;
import app.editor.model.IntRange;
import app.feedback.MediaUtils;
import app.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//MusicMixTask：需要加载背景音乐——从文件生成混音片段部分
public class MusicMixTask implements Runnable {
    public final ExportHelper config;
    public final Context context;
    public final DataSource clip;
    public final String bgmPath;
    public final float bgmVolume;

    public MusicMixTask(ExportHelper config, Context context, DataSource clip, String bgmPath, float bgmVolume) {
        this.config = config;
        this.context = context;
        this.clip = clip;
        this.bgmPath = bgmPath;
        this.bgmVolume = bgmVolume;
    }

    @Override
    public void run() {
        Log.i("***", "*** getFinalMusic start");
        config.musicProcessing = true;
        long lockStamp  = System.currentTimeMillis();
        config.musicPath = getFinalMusic(context, clip, bgmPath, bgmVolume);
        config.musicProcessing = false;
        long unlockStamp = System.currentTimeMillis();
        Log.i("***", "*** getFinalMusic use:" + (unlockStamp - lockStamp));
    }

    /**
     * 获取混合的音乐文件路径，不存在则返回空
     * @return Null/Path
     */
    private String getFinalMusic(Context context, DataSource clip, String bgmPath, float bgmVolume) {
        // Returns null when clip is null or has no Uri, and an empty string when nothing usable
        // was produced. Otherwise it returns the path of the mixed, volume-adjusted or unchanged
        // audio.
        String result = null;
        if (clip != null) {
            if (clip.getUri() == null) {
                return null;
            }
            String extractPath = ExportHelper.newMusicPath(context, "_source");
            boolean extractSuccess = false;
            List<IntRange> clips = clip.getClips();
            // With two or more ranges, each is extracted to its own _clipN file. The parts are
            // concatenated into extractPath, and then deleted, only when every extraction
            // succeeded.
            if (clips != null && clips.size() > 1) {
                //多个剪辑片段的音乐需要分别进行剪辑拼接
                ArrayList<String> sourceAudios = new ArrayList<>();
                for (int i = 0; i < clips.size(); i++) {
                    //由于使用原分贝音量，不需要增加音量
                    int start = clips.get(i).lower;
                    int end = clips.get(i).upper;
                    String sourceAudio = ExportHelper.newMusicPath(context, "_clip" + i);
                    extractSuccess = MediaUtils.extractAudio(context, clip.getUri(), start, end, sourceAudio);
                    if (extractSuccess) {
                        sourceAudios.add(sourceAudio);
                    }
                }
                if (sourceAudios.size() == clips.size()) {
                    if (sourceAudios.size() > 1) {
                        String[] inputs = new String[sourceAudios.size()];
                        for (int i = 0; i < sourceAudios.size(); i++) {
                            inputs[i] = sourceAudios.get(i);
                        }
                        //合并后的音乐
                        extractSuccess = MediaUtils.concatMedia(inputs, extractPath);

                        //移除多个临时文件
                        for (int i = 0; i < sourceAudios.size(); i++) {
                            if (!TextUtils.isEmpty(sourceAudios.get(i))) {
                                try {
                                    File file = new File(sourceAudios.get(i));
                                    file.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                int start = 0;
                int end = 0;
                // With no ranges, start and end of 0 are passed to extractAudio.
                if (clips != null && clips.size() > 0) {
                    start = clips.get(0).lower;
                    end = clips.get(0).upper;
                }
                extractSuccess = MediaUtils.extractAudio(context, clip.getUri(), start, end, extractPath);
            }
            //解析后剪辑的音乐合成路径
            String mixPath = ExportHelper.newMusicPath(context, "_mix");
            boolean mixSuccess = false;
            if (bgmPath != null) {
                //用户手机选择了背景音乐
                if (extractSuccess) {
                    //Mix用户源音乐和手机音乐
                    float videoVolumeGain = clip.getVolume();
                    if (!MediaUtils.isInputValid(extractPath)) {
                        Utils.logError("the input file not found.", extractPath, "MediaUtils");
                    } else if (!MediaUtils.isInputValid(bgmPath)) {
                        Utils.logError("the audio file not found.", bgmPath, "MediaUtils");
                    } else if (!MediaUtils.isOutputDirValid(mixPath)) {
                        Utils.logError("the outFile dir not found.", mixPath, "MediaUtils");
                    } else {
                        int code = MediaNative.audioMix(extractPath, bgmPath, mixPath, videoVolumeGain, this.bgmVolume, true);
                        mixSuccess = code >= 0;
                    }
                    if (mixSuccess) {
                        //移除已混合的源音频
                        File file = new File(extractPath);
                        file.delete();
                    }
                }
            }
            // When no mix was produced, a background track louder than 0.05 is volume-adjusted and
            // sets hasMusicFile. Failing that, an extracted source louder than 0.05 is
            // volume-adjusted; otherwise the result is empty. Example: bgm volume 0.03, clip
            // volume 0.8 and a good extraction give the source audio at 0.8.
            if (!mixSuccess) {
                if (bgmPath != null && bgmVolume > 0.05) {
                    String volumePath = ExportHelper.newMusicPath(context, "_bgm_volume");
                    String newPath = config.setVolume(bgmPath, bgmVolume, volumePath);
                    result = newPath;
                    config.hasMusicFile = MediaUtils.isInputValid(result);
                } else if (extractSuccess && clip.getVolume() > 0.05) {
                    //分离的用户源音乐，手工增加/衰减音乐后使用
                    String volumePath = ExportHelper.newMusicPath(context, "_source_volume");
                    String newPath = config.setVolume(extractPath, clip.getVolume(), volumePath);
                    result = newPath;
                } else {
                    result = "";
                }
            } else {
                result = mixPath;
            }
        }
        return result;
    }

}
