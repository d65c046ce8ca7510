/*
 * Inflates one layout, finds thirteen views by id and requires every one of them to exist before
 * building the binding, which then exposes the views through final fields. inflate() does all
 * lookups and checks; the constructor only stores what it is given. A missing view ends the chain
 * at the first absent id and raises an exception naming that id's resource.
 */
package app.editor.bgm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xuq.recorder.R;

public final class BgmVolumeItemBinding {
    public final TextView addMusicActionTv;
    public final FrameLayout bgmDeleteFl;
    public final TextView bgmNameTv;
    public final SeekBar bgmVolumeSeek;
    public final RelativeLayout bgmVolumeSeekRl;
    public final TextView bgmVolumeTv;
    public final ImageView closeIv;
    public final FrameLayout originVolumeFl;
    public final SeekBar originalVolumeSeek;
    public final TextView originalVolumeTv;
    public final ImageView sureIv;
    /**
     * Nothing here checks the arguments, so a caller building this directly must pass non-null
     * views of the declared types.
     */
    public BgmVolumeItemBinding(RelativeLayout rootView, TextView addMusicActionTv, FrameLayout bgmDeleteFl, TextView bgmNameTv, LinearLayout bgmVolumeRl, SeekBar bgmVolumeSeek, RelativeLayout bgmVolumeSeekRl, TextView bgmVolumeTv, ImageView closeIv, FrameLayout originVolumeFl, LinearLayout originalVolumeLl, SeekBar originalVolumeSeek, TextView originalVolumeTv, ImageView sureIv) {
        this.addMusicActionTv = addMusicActionTv;
        this.bgmDeleteFl = bgmDeleteFl;
        this.bgmNameTv = bgmNameTv;
        this.bgmVolumeSeek = bgmVolumeSeek;
        this.bgmVolumeSeekRl = bgmVolumeSeekRl;
        this.bgmVolumeTv = bgmVolumeTv;
        this.closeIv = closeIv;
        this.originVolumeFl = originVolumeFl;
        this.originalVolumeSeek = originalVolumeSeek;
        this.originalVolumeTv = originalVolumeTv;
        this.sureIv = sureIv;
    }
    public static BgmVolumeItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than parent, which the
        // cast to RelativeLayout below depends on; attaching is done by hand just after.
        View root = inflater.inflate(R.layout.video_bgm_view, parent, false);
        // parent must be non-null when this is true; the root is added before any lookup, so it
        // stays attached even if a lookup below throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // id always holds the view being looked up, so the exception after the chain names the
        // first one missing; if bgm_name_tv is absent, id is R.id.bgm_name_tv when control falls
        // through.
        int id = R.id.add_music_action_tv;
        TextView addMusicActionTv = (TextView) root.findViewById(R.id.add_music_action_tv);
        if (addMusicActionTv != null) {
            id = R.id.bgm_delete_fl;
            FrameLayout bgmDeleteFl = (FrameLayout) root.findViewById(R.id.bgm_delete_fl);
            if (bgmDeleteFl != null) {
                id = R.id.bgm_name_tv;
                TextView bgmNameTv = (TextView) root.findViewById(R.id.bgm_name_tv);
                if (bgmNameTv != null) {
                    id = R.id.bgm_volume_rl;
                    LinearLayout bgmVolumeRl = (LinearLayout) root.findViewById(R.id.bgm_volume_rl);
                    if (bgmVolumeRl != null) {
                        id = R.id.bgm_volume_seek;
                        SeekBar bgmVolumeSeek = (SeekBar) root.findViewById(R.id.bgm_volume_seek);
                        if (bgmVolumeSeek != null) {
                            id = R.id.bgm_volume_seek_rl;
                            RelativeLayout bgmVolumeSeekRl = (RelativeLayout) root.findViewById(R.id.bgm_volume_seek_rl);
                            if (bgmVolumeSeekRl != null) {
                                id = R.id.bgm_volume_tv;
                                TextView bgmVolumeTv = (TextView) root.findViewById(R.id.bgm_volume_tv);
                                if (bgmVolumeTv != null) {
                                    id = R.id.close_iv;
                                    ImageView closeIv = (ImageView) root.findViewById(R.id.close_iv);
                                    if (closeIv != null) {
                                        id = R.id.origin_volume_fl;
                                        FrameLayout originVolumeFl = (FrameLayout) root.findViewById(R.id.origin_volume_fl);
                                        if (originVolumeFl != null) {
                                            id = R.id.original_volume_ll;
                                            LinearLayout originalVolumeLl = (LinearLayout) root.findViewById(R.id.original_volume_ll);
                                            if (originalVolumeLl != null) {
                                                id = R.id.original_volume_seek;
                                                SeekBar originalVolumeSeek = (SeekBar) root.findViewById(R.id.original_volume_seek);
                                                if (originalVolumeSeek != null) {
                                                    id = R.id.original_volume_tv;
                                                    TextView originalVolumeTv = (TextView) root.findViewById(R.id.original_volume_tv);
                                                    if (originalVolumeTv != null) {
                                                        id = R.id.sure_iv;
                                                        ImageView sureIv = (ImageView) root.findViewById(R.id.sure_iv);
                                                        if (sureIv != null) {
                                                            // A layout whose root is not a RelativeLayout fails
                                                            // here with ClassCastException.
                                                            return new BgmVolumeItemBinding((RelativeLayout) root, addMusicActionTv, bgmDeleteFl, bgmNameTv, bgmVolumeRl, bgmVolumeSeek, bgmVolumeSeekRl, bgmVolumeTv, closeIv, originVolumeFl, originalVolumeLl, originalVolumeSeek, originalVolumeTv, sureIv);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
    }
}
