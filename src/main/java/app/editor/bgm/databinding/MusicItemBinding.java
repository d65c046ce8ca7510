/*
 * Abstract data-binding base for one music row: five bound variables (title, position, selection
 * flag, music item and list view model) and the five views they drive. MusicItemBindingImpl fills
 * these variables through setVariable. It reads title, selection and music when it rebinds the
 * views, and reads position, music and view model when the row is clicked.
 */
package app.editor.bgm.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.media.bgm.BGMListViewModel;
import media.model.MediaMusic;

public abstract class MusicItemBinding extends ViewDataBinding {
    public Boolean mSelected;
    public Integer mPosition;
    public MediaMusic mMusic;
    public String mTitle;
    public BGMListViewModel mViewModel;
    public final ImageView selectedIcon;
    public final ImageView coverImage;
    public final TextView durationText;
    public final TextView titleText;
    public final TextView sizeText;

    public MusicItemBinding(Object bindingComponent, View root, int localFieldCount,
                            ImageView selectedIcon, ImageView coverImage, TextView durationText,
                            TextView titleText, TextView sizeText) {
        super(bindingComponent, root, localFieldCount);
        this.selectedIcon = selectedIcon;
        this.coverImage = coverImage;
        this.durationText = durationText;
        this.titleText = titleText;
        this.sizeText = sizeText;
    }

}
