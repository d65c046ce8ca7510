/*
 * Holds final references to the views of an editor toolbar layout (a cancel image, a title, a root
 * ConstraintLayout, two side panels, nine labels and an OK image) plus the EditorActions object
 * their clicks are routed to. A concrete subclass locates the views and passes them in through the
 * constructor, and implements setViewModel to replace the actions object.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.editor.toolbar.EditorActions;

public abstract class EditorBaseBinding extends ViewDataBinding {
    public final ImageView cancelImage;
    public final TextView titleView;
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final TextView labelOne;
    public final TextView labelTwo;
    public final TextView labelThree;
    public final TextView labelFour;
    public final TextView labelFive;
    public final TextView labelSix;
    public final TextView labelSeven;
    public final TextView labelEight;
    public final TextView labelNine;
    public final ImageView okImage;
    /**
     * While this is null, the subclass's click handling does nothing. Writing the public field
     * directly skips the dirty flag and rebind request that setViewModel adds.
     */
    @Nullable
    public EditorActions viewModel;

    public EditorBaseBinding(Object dataBindingComponent, View rootView,
                             int localFieldCount, ImageView cancelImage, TextView titleView, androidx.constraintlayout.widget.ConstraintLayout rootLayout,
                             LinearLayout leftPanel, LinearLayout rightPanel,
                             TextView labelOne, TextView labelTwo, TextView labelThree,
                             TextView labelFour, TextView labelFive, TextView labelSix,
                             TextView labelSeven, TextView labelEight,TextView labelNine, ImageView okImage) {
        // localFieldCount is how many observable fields ViewDataBinding will track for this
        // binding; the subclass shown here passes 0.
        super(dataBindingComponent, rootView, localFieldCount);

        this.cancelImage = cancelImage;
        this.titleView = titleView;
        this.rootLayout = rootLayout;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
        this.labelFour = labelFour;
        this.labelFive = labelFive;
        this.labelSix = labelSix;
        this.labelSeven = labelSeven;
        this.labelEight = labelEight;
        this.labelNine = labelNine;
        this.okImage = okImage;
    }

    public abstract void setViewModel(@Nullable EditorActions viewModel);

}
