/*
 * Wires up the controls of an OCR-line scanning screen inside a given rotatable view group, and
 * passes detection status on to a status text view and an OcrLineViewfinder. The constructor finds
 * the help, back and torch buttons, the viewfinder, the status view and the sliding help panel by
 * resource name. It can also create an OcrResultView, which is returned as the fixed view.
 * setDefaultTarget and setNewTarget each change the viewfinder target first and then call
 * updateStatus, which picks a message and recolours that target. The help panel slides in and out
 * with 500 ms translate animations, and the shared animating and helpVisible flags guard them.
 */
package net.altalin.view.viewfinder.ocrLineSkin;

import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import net.altalin.activity.ScanOcrLine;
import net.altalin.geometry.Point;
import net.altalin.hardware.orientation.Orientation;
import net.altalin.ocr.OcrResult;
import net.altalin.util.FakeR;
import net.altalin.view.viewfinder.AbstractViewFinder;
import net.altalin.view.viewfinder.OcrResultView;

public final class OcrLineSkin
  extends AbstractViewFinder
{
  private OcrLineViewfinder viewfinder = null;
  private TextView statusView = null;
  private ViewGroup rotatableView = null;
  private OcrResultView fixedView = null;
  private Button helpButton = null;
  /**
   * Package-private so the anonymous listeners can reach it; it is null when the help holder has
   * no moveable help view.
   */
  View helpView = null;
  private ViewGroup helpHolder = null;
  private Resources resources = null;
  private Button backButton = null;
  FakeR resourceIds = null;
  Button torchButton = null;
  /**
   * Follows what the last successful setTorchEnabled call switched to; it starts false, meaning
   * off.
   */
  boolean torchOn = false;
  boolean helpVisible = false;
  /**
   * Volatile because the animation callbacks write it and the click handlers read it; while it is
   * true, showHelp and hideHelp do nothing.
   */
  volatile boolean animating = false;
  
  /**
   * The rotatable group must contain the help, back and torch buttons and the help holder, or the
   * calls on them throw NullPointerException; the viewfinder and help view may be absent.
   */
  public OcrLineSkin(final ScanOcrLine activity, ViewGroup rotatable, boolean enableFixedView) {
    rotatableView = rotatable;
    
    resourceIds = new FakeR(activity);
    resources = activity.getResources();
    
    helpButton = (Button)rotatable.findViewById(resourceIds.getId("id", "ocr_line_help_button"));
    helpButton.setText(activity.getString(resourceIds.getId("string", "AltaLinHelp")));
    helpButton.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        if (!OcrLineSkin.this.helpVisible)
        {
          // The panel must be visible before showHelp starts its slide-in, because hideHelp leaves
          // it GONE.
          OcrLineSkin.this.helpView.setVisibility(View.VISIBLE);
          OcrLineSkin.this.showHelp();
        }
        else
        {
          OcrLineSkin.this.hideHelp();
        }
      }
    });
    backButton = ((Button)rotatable.findViewById(this.resourceIds.getId("id", "ocr_line_back_button")));
    backButton.setText(activity.getString(this.resourceIds.getId("string", "altalinHome")));
    backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view) {
        activity.onBackButtonClicked();
      }
    });
    
    torchButton = ((Button)rotatable.findViewById(resourceIds.getId("id", "ocr_line_torch_button")));
    // Stays hidden until showTorchButton confirms that the camera torch is supported.
    torchButton.setVisibility(View.GONE);
    
    viewfinder = ((OcrLineViewfinder)rotatable.findViewById(resourceIds.getId("id", "ocr_line_viewfinder")));
    statusView = ((TextView)rotatable.findViewById(resourceIds.getId("id", "status_msg_display")));
    helpHolder = ((ViewGroup)rotatable.findViewById(resourceIds.getId("id", "ocr_line_help_holder")));
    helpView = helpHolder.findViewById(resourceIds.getId("id", "ocr_line_moveable_help"));
    // helpVisible is still false here, so any existing help panel starts hidden, and hideHelp runs
    // once to settle both flags in the hidden state.
    if ((!helpVisible) && (helpView != null)) {
      helpView.setVisibility(View.GONE);
      hideHelp();
    }
    // The close button can only hide the panel; opening it is left to helpButton.
    if (helpView != null) {
      ((ImageButton)helpView.findViewById(resourceIds.getId("id", "btnOcrLineHelpClose"))).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View view) {
          if (OcrLineSkin.this.helpVisible) {
            OcrLineSkin.this.hideHelp();
          }
        }
      });
    }
    // Without this, getFixedView returns null and displayOcrResult does nothing.
    if (enableFixedView) {
      fixedView = new OcrResultView(activity);
    }
  }
  
  /**
   * Slides the panel down by its own height, from a Y delta of 0 to 1.0 relative to itself, over
   * 500 ms; a call made while another help animation runs is dropped.
   */
  final void hideHelp()
  {
    if (!this.animating)
    {
      TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
          Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        public final void onAnimationEnd(Animation anim)
        {
          // GONE is applied only at the end, so the panel stays drawn while it slides out.
          OcrLineSkin.this.helpView.setVisibility(View.GONE);
          OcrLineSkin.this.helpVisible = false;
          OcrLineSkin.this.animating = false;
        }
        
        public final void onAnimationRepeat(Animation anim) {}
        
        public final void onAnimationStart(Animation anim)
        {
          OcrLineSkin.this.animating = true;
        }
      });
      animation.setDuration(500L);
      // With no help view the animation is never started, so its listener never runs and the flags
      // stay unchanged.
      if (this.helpView != null) {
        this.helpView.startAnimation(animation);
      }
    }
  }
  
  /**
   * Shows the message string for each known code; any other code, such as 8 or 32, keeps the
   * current message but still reaches setStatusColor.
   */
  private void updateStatus(int status)
  {
    Log.i(getClass().getSimpleName(), "Detection status is " + status);
    if (status == 1) {
      displayMessage(this.resources.getString(this.resourceIds.getId("string", "Processing")));
    } else if (status == 256) {
      displayMessage(this.resources.getString(this.resourceIds.getId("string", "AutofocusFail")));
    } else if (status == 4) {
      displayMessage(this.resources.getString(this.resourceIds.getId("string", "CameraTooHigh")));
    } else if (status == 64) {
      displayMessage(this.resources.getString(this.resourceIds.getId("string", "PartialSlipDetected")));
    } else if (status == 128) {
      displayMessage(this.resources.getString(this.resourceIds.getId("string", "CameraAtAngle")));
    } else if (status == 2) {
      displayMessage(this.resources.getString(this.resourceIds.getId("string", "AlignOcrLine")));
    }
    if (this.viewfinder != null) {
      this.viewfinder.setStatusColor(status);
    }
  }
  
  /**
   * The reverse of hideHelp: the panel slides up from one own height below into place over 500 ms.
   */
  private void showHelp()
  {
    if (!this.animating)
    {
      TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F,
          Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        public final void onAnimationEnd(Animation anim)
        {
          OcrLineSkin.this.animating = false;
        }
        
        public final void onAnimationRepeat(Animation anim) {}
        
        public final void onAnimationStart(Animation anim)
        {
          // Set at the start rather than the end, so the help button treats the panel as open as
          // soon as it begins to move.
          OcrLineSkin.this.helpVisible = true;
          OcrLineSkin.this.animating = true;
        }
      });
      animation.setDuration(500L);
      if (this.helpView != null) {
        this.helpView.startAnimation(animation);
      }
    }
  }
  
  public final void displayMessageImmediately(CharSequence text)
  {
    this.statusView.setText(text);
  }
  
  /**
   * Does nothing when the fixed view was not enabled in the constructor.
   */
  public final void displayOcrResult(OcrResult result)
  {
    if (this.fixedView != null) {
      this.fixedView.setOcrResult(result);
    }
  }
  
  public final View getFixedView()
  {
    return this.fixedView;
  }
  
  public final Orientation getInitialOrientation()
  {
    return Orientation.ORIENTATION_LANDSCAPE_RIGHT;
  }
  
  public final View getRotatableView()
  {
    return this.rotatableView;
  }
  
  /**
   * Reports only the viewfinder's frame animator; the help-panel slide, tracked by animating, is
   * not counted.
   */
  public final boolean isAnimationInProgress()
  {
    if (this.viewfinder != null) {
      return this.viewfinder.isAnimationInProgress();
    }
    return false;
  }
  
  /**
   * Does nothing on devices without torch support; each call replaces the click listener.
   */
  public final void showTorchButton()
  {
    if (isCameraTorchSupported())
    {
      torchButton.setVisibility(View.VISIBLE);
      torchButton.setOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View view)
        {
          // The flag, label and icon change only when setTorchEnabled reports success, so a failed
          // switch leaves the button showing the old state.
          if (OcrLineSkin.this.setTorchEnabled(!OcrLineSkin.this.torchOn))
          {
            OcrLineSkin.this.torchOn = !OcrLineSkin.this.torchOn;
            if (OcrLineSkin.this.torchOn)
            {
              torchButton.setText(resourceIds.getId("string", "altalinLightOn"));
              torchButton.setCompoundDrawablesWithIntrinsicBounds(OcrLineSkin.this.resourceIds.getId("drawable", "lighton"), 0, 0, 0);
            }
            else
            {
              torchButton.setText(resourceIds.getId("string", "altalinLightOff"));
              torchButton.setCompoundDrawablesWithIntrinsicBounds(OcrLineSkin.this.resourceIds.getId("drawable", "lightoff"), 0, 0, 0);
            }
          }
        }
      });
    }
  }
  
  /**
   * animate is ignored; resetTarget animates toward the default rectangle, and updateStatus then
   * recolours that new target.
   */
  public final void setDefaultTarget(int status, boolean animate)
  {
    if (this.viewfinder != null) {
      this.viewfinder.resetTarget();
    }
    updateStatus(status);
  }
  
  /**
   * The corner points, orientation and animate arguments are ignored. The current frame is copied
   * as the target, and only the status colour changes.
   */
  public final void setNewTarget(Point upperLeft, Point upperRight, Point lowerRight, Point lowerLeft, int orientation, int status, boolean animate)
  {
    if (this.viewfinder != null) {
      this.viewfinder.captureTargetFrame();
    }
    // Must follow captureTargetFrame, because setStatusColor colours targetFrame; capturing
    // afterwards would replace the colour with the current one.
    updateStatus(status);
  }
  
  public final boolean shouldAnimateRotation()
  {
    // Rotation is animated only above API level 17, that is from 18 on.
    return Build.VERSION.SDK_INT > 17;
  }
  
}
