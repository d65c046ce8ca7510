/*
 * Holds direct references to the views of a media player layout with editing controls, plus the
 * EditViewModel that click handling consults. A concrete subclass finds the views, hands them to
 * the constructor in a fixed order and wires their listeners; this class only keeps the
 * references. Of the views passed in, 28 clickable buttons and images and one text view are kept
 * in final fields. The bottom layout, both time labels, the media view, the control container and
 * the seek bar are accepted but not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.player.MediaView;

import app.editor.clip.EditViewModel;

public abstract class PlayerBinding extends ViewDataBinding {
  @NonNull
  public final Button controlButtonA;

  @NonNull
  public final Button controlButtonB;

  @NonNull
  public final Button controlButtonC;

  @NonNull
  public final Button controlButtonD;

  @NonNull
  public final Button controlButtonE;

  @NonNull
  public final Button controlButtonF;

  @NonNull
  public final Button controlButtonG;

  @NonNull
  public final Button controlButtonH;

  @NonNull
  public final Button controlButtonI;

  @NonNull
  public final Button controlButtonJ;

  @NonNull
  public final Button controlButtonK;

  @NonNull
  public final Button controlButtonL;

  @NonNull
  public final Button controlButtonM;

  @NonNull
  public final Button controlButtonN;

  @NonNull
  public final Button controlButtonO;

  /**
   * The one ImageView among the clickable controls; the subclass attaches a click listener to it
   * the same way it does for the buttons.
   */
  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Button controlButtonQ;

  @NonNull
  public final Button controlButtonR;

  @NonNull
  public final Button controlButtonS;

  @NonNull
  public final Button controlButtonT;

  @NonNull
  public final Button controlButtonU;

  @NonNull
  public final Button controlButtonV;

  @NonNull
  public final Button controlButtonW;

  @NonNull
  public final Button controlButtonX;

  @NonNull
  public final Button controlButtonY;

  @NonNull
  public final Button controlButtonZ;

  @NonNull
  public final Button speedButton;

  @NonNull
  public final Button fullscreenButton;

  /**
   * Stored from the constructor's testTv parameter, so the field and parameter names differ.
   */
  @NonNull
  public final TextView testText;

  /**
   * Not final and may be null. The subclass assigns it through setVariable and reads it again on
   * each click, so a later assignment takes effect on the next click without any rebinding.
   */
  public EditViewModel mController;

  /**
   * Parameters are positional and must line up with the casts in the subclass call; swapping two
   * Button arguments would still compile but attach each field to the wrong view.
   */
  public PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button controlButtonA, LinearLayout btmLayout, Button controlButtonB,
      Button controlButtonC, Button controlButtonD, Button controlButtonE, Button controlButtonF,
      Button controlButtonG, Button controlButtonH, Button controlButtonI, Button controlButtonJ,
      Button controlButtonK, Button controlButtonL, Button controlButtonM, Button controlButtonN,
      Button controlButtonO, TextView leftTime, MediaView mediaView, ImageView imageView2,
      Button controlButtonQ, Button controlButtonR, Button controlButtonS, Button controlButtonT,
      Button controlButtonU, Button controlButtonV, Button controlButtonW, Button controlButtonX,
      Button controlButtonY, Button controlButtonZ, TextView rightTime, Button speedButton,
      Button fullscreenButton, TextView testTv, LinearLayout videoControlContainer,
      SeekBar videoSeek) {
    // _localFieldCount tells the base class how many observable fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.controlButtonA = controlButtonA;
    this.controlButtonB = controlButtonB;
    this.controlButtonC = controlButtonC;
    this.controlButtonD = controlButtonD;
    this.controlButtonE = controlButtonE;
    this.controlButtonF = controlButtonF;
    this.controlButtonG = controlButtonG;
    this.controlButtonH = controlButtonH;
    this.controlButtonI = controlButtonI;
    this.controlButtonJ = controlButtonJ;
    this.controlButtonK = controlButtonK;
    this.controlButtonL = controlButtonL;
    this.controlButtonM = controlButtonM;
    this.controlButtonN = controlButtonN;
    this.controlButtonO = controlButtonO;
    this.imageView2 = imageView2;
    this.controlButtonQ = controlButtonQ;
    this.controlButtonR = controlButtonR;
    this.controlButtonS = controlButtonS;
    this.controlButtonT = controlButtonT;
    this.controlButtonU = controlButtonU;
    this.controlButtonV = controlButtonV;
    this.controlButtonW = controlButtonW;
    this.controlButtonX = controlButtonX;
    this.controlButtonY = controlButtonY;
    this.controlButtonZ = controlButtonZ;
    this.speedButton = speedButton;
    this.fullscreenButton = fullscreenButton;
    this.testText = testTv;
  }
}
