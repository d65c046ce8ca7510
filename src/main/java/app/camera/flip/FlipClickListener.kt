/*
 * Handles a tap that flips the camera preview, ignoring taps within 1200 ms of the controller's
 * shared lastTouchTime. It freezes the preview bitmap into the rotate image view, hides the live
 * preview and runs FlipAnimation there. When the animation ends, the camera use cases are unbound,
 * then rebound if the preview was enabled, or else the window is hidden.
 */
package app.camera.flip

import android.view.View
import com.synerix.android.lib.fenvodor.ui.RotateImageView
import com.xuq.recorder.R

internal class FlipClickListener(val rootView: View, val controller: FenvoDorFloatWindow) : View.OnClickListener {


    override fun onClick(v: View?) {
        val c = System.currentTimeMillis()
        // For example, a tap 1000 ms after the last one is dropped because 1000 < 1200.
        if (c - controller.lastTouchTime < 1200) {
            return
        }
        controller.lastTouchTime = System.currentTimeMillis()

        val previewView = controller.getPreviewView()

        val bm = previewView.bitmap

        rootView.findViewById<RotateImageView>(R.id.ivRotate).apply { alpha = 1F }
            .setImageBitmap(bm)

        val rotateAnimation = FlipAnimation()
        rootView.findViewById<RotateImageView>(R.id.ivRotate)
            .setOnAnimationListener(object : RotateImageView.OnAnimationListener {
                override fun onStart() {}

                override fun onEnd() {
                    controller.camera.unbindUseCases()

                    rootView.findViewById<RotateImageView>(R.id.ivRotate).visibility = View.GONE

                    if (controller.wasPreviewEnable) {
                        previewView.visibility = View.VISIBLE
                        previewView.postDelayed({
                            controller.camera.bindCameraUseCases()
                        }, 100L)
                    } else {
                        controller.hideWindow()
                    }
                    // The frozen bitmap is recycled only after the animation ends, once the image
                    // view is gone.
                    bm?.recycle()

                }

            })
        rootView.findViewById<RotateImageView>(R.id.ivRotate).startAnimation(rotateAnimation)

        previewView.visibility = View.GONE

        //显示操作区域
        controller.showControls()

        // extraClickListener must be set before any tap, or !! throws.
        controller.extraClickListener!!.onClick(v)
    }


}
