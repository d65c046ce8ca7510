/*
 * Fits the crop window to the current video size and rotation when posted, showing the crop view
 * first. It resets the bound points to the video's corners and scales the current rect by the
 * change from the stored source size. It then maps the rect through the rotation made since the
 * last run into desRect, which becomes the window rect. That rect is saved as savedCropRect. The
 * default ratio, flipped when its orientation disagrees with the window, is then applied to the
 * target view and to the selected ratio button before the button states refresh.
 */
package app.crop.ui

import android.util.Log
import android.view.View
import app.crop.geometry.CropGeometry
import app.gl.util.AspectRatio
import app.rating.isLoggable
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.xuq.recorder.R
import kotlin.math.abs

/**
 * cropView and targetView are read and written separately; CropFragment passes the same view as
 * both.
 */
class CropWindowUpdater(
    val cropView: CustomCropView,
    val fragment: CropFragment,
    val targetView: CustomCropView
) : Runnable {
    override fun run() {
        cropView.visibility = View.VISIBLE

        // The size falls back to 0x0 while sizeLiveData has no value, which gives all-zero bound
        // points.
        val videoWidth = fragment.mainModel.sizeLiveData.value?.first ?: 0
        val videoHeight = fragment.mainModel.sizeLiveData.value?.second ?: 0
        val width = videoWidth.toFloat()
        val height = videoHeight.toFloat()

        //init crop bound points by video size
        val initBoundPoints = floatArrayOf(0f, 0f, width, 0f, width, height, 0f, height)
        
        if (isLoggable(Log.INFO)) {
            var value = "value:("
            var index = 0
            while (index < 8) {
                value = "$value${initBoundPoints[index]},"
                index++
            }
            value = "$value)"
            Log.i(fragment.TAG, "videoWidth: $videoWidth videoHeight: $videoHeight boundPoints: $value")
        }

        //原始的边界点数组
        System.arraycopy(initBoundPoints, 0, cropView.boundPoints, 0, 8)
        //更新旧的视频源的宽高
        val oldVideoWidth = cropView.sourceWidth
        val oldVideoHeight = cropView.sourceHeight

        // With no stored size yet, the crop rect is kept at scale 1.
        if (oldVideoWidth == 0 || oldVideoHeight == 0) {
            cropView.widthScale = 1f
            cropView.heightScale = 1f
        } else {
            // Each scale divides the new side by the old opposite side, and is 1 when that side is
            // unchanged; going from 1920x1080 to 1080x1920 gives 1080/1080 and 1920/1920, both 1.
            cropView.widthScale = if (oldVideoWidth == videoWidth) 1f else 1.0f * width / oldVideoHeight
            cropView.heightScale = if (oldVideoHeight == videoHeight) 1f else 1.0f * height / oldVideoWidth
        }

        cropView.sourceWidth = videoWidth
        cropView.sourceHeight = videoHeight

        //更新窗口rect
        cropView.cropWindowHandler.run {
            // The handler takes the video size, and its scale is reset to 1 before its rect is
            // read below.
            this.width = width
            this.height = height
            scaleX = 1f
            scaleY = 1f
        }

        // The window is initialised only on the first run; later runs keep and transform the
        // existing rect.
        if (!cropView.cropWindowInitialized) cropView.initCropWindow()

        cropView.invalidate()

        //get 当前旋转角度
        val degree = fragment.mainModel.indexLiveData.value ?: 0
        //旋转角度的变化量
        var rotateDelta = if (cropView.lastRotateDegree == -1) 0 else degree - cropView.lastRotateDegree
        if (isLoggable(Log.INFO)) {
            Log.i(cropView.logTag, "method->rotateDegree degree: $degree rotatedDegree: $rotateDelta")
        }

        //更新旧的旋转角度
        cropView.lastRotateDegree = if (degree == -360) 0 else degree
        if (abs(rotateDelta) == 360) rotateDelta = 0

        //源 Rect
        cropView.srcRect.set(cropView.cropWindowHandler.toRect())
        if (isLoggable(Log.INFO)) {
            Log.i(
                cropView.logTag,
                "method->rotateDegree before transform degree $degree srcRect: " + cropView.srcRect + " rect: " + cropView.cropWindowHandler.toRect() + " rotate desRect: " + cropView.desRect
            )
        }
        //设置旋转剪裁部分的新的位置
        //scale value== 1表示不用缩放
        cropView.srcRect.left *= cropView.widthScale
        cropView.srcRect.right *= cropView.widthScale
        cropView.srcRect.top *= cropView.heightScale
        cropView.srcRect.bottom *= cropView.heightScale
        if (isLoggable(Log.INFO)) {
            Log.i(
                cropView.logTag,
                "method->rotateDegree after scale degree $degree srcRect: " + cropView.srcRect + " rect: " + cropView.cropWindowHandler.toRect() + " rotate desRect: " + cropView.desRect
            )
        }

        // With no rotation, desRect comes straight from the CropGeometry edges of the scaled
        // srcRect's corners.
        if (rotateDelta == 0) {
            if (isLoggable(Log.INFO)) {
                Log.i(
                    cropView.logTag,
                    "method->rotateDegree after rotate degree $degree srcRect: " + cropView.srcRect + " rect: " + cropView.cropWindowHandler.toRect() + " rotate desRect: " + cropView.desRect
                )
            }
            // Corners clockwise from the top-left, in the same order as boundPoints; every branch
            // below fills them the same way.
            cropView.rectPoints[0] = cropView.srcRect.left
            cropView.rectPoints[1] = cropView.srcRect.top
            cropView.rectPoints[2] = cropView.srcRect.right
            cropView.rectPoints[3] = cropView.srcRect.top
            cropView.rectPoints[4] = cropView.srcRect.right
            cropView.rectPoints[5] = cropView.srcRect.bottom
            cropView.rectPoints[6] = cropView.srcRect.left
            cropView.rectPoints[7] = cropView.srcRect.bottom

            cropView.desRect.left = CropGeometry.left(cropView.rectPoints)
            cropView.desRect.top = CropGeometry.top(cropView.rectPoints)
            cropView.desRect.right = CropGeometry.right(cropView.rectPoints)
            cropView.desRect.bottom = CropGeometry.bottom(cropView.rectPoints)
        } else if (abs(rotateDelta) == 90) {
            cropView.rectPoints[0] = cropView.srcRect.left
            cropView.rectPoints[1] = cropView.srcRect.top
            cropView.rectPoints[2] = cropView.srcRect.right
            cropView.rectPoints[3] = cropView.srcRect.top
            cropView.rectPoints[4] = cropView.srcRect.right
            cropView.rectPoints[5] = cropView.srcRect.bottom
            cropView.rectPoints[6] = cropView.srcRect.left
            cropView.rectPoints[7] = cropView.srcRect.bottom

            // With L, T, R and B as the CropGeometry edges, this gives left T, top sourceHeight -
            // R, right B and bottom sourceHeight - L; for a height of 1920 with L 100, T 50, R 500
            // and B 250, that is (50, 1420, 250, 1820).
            val delta = cropView.sourceHeight - CropGeometry.right(cropView.rectPoints) - CropGeometry.left(cropView.rectPoints)

            cropView.desRect.left = CropGeometry.top(cropView.rectPoints)
            cropView.desRect.top = delta + CropGeometry.left(cropView.rectPoints)
            cropView.desRect.right = CropGeometry.bottom(cropView.rectPoints)
            cropView.desRect.bottom = delta + CropGeometry.right(cropView.rectPoints)
        } else if (abs(rotateDelta) == 180) {
            cropView.rectPoints[0] = cropView.srcRect.left
            cropView.rectPoints[1] = cropView.srcRect.top
            cropView.rectPoints[2] = cropView.srcRect.right
            cropView.rectPoints[3] = cropView.srcRect.top
            cropView.rectPoints[4] = cropView.srcRect.right
            cropView.rectPoints[5] = cropView.srcRect.bottom
            cropView.rectPoints[6] = cropView.srcRect.left
            cropView.rectPoints[7] = cropView.srcRect.bottom

            // With W and H as the source size, this gives left W - R, top H - B, right W - L and
            // bottom H - T; 1920x1080 with L 100, T 50, R 500 and B 250 gives (1420, 830, 1820,
            // 1030).
            val dx = cropView.sourceWidth - CropGeometry.left(cropView.rectPoints) - CropGeometry.right(cropView.rectPoints)
            val dy = cropView.sourceHeight - CropGeometry.top(cropView.rectPoints) - CropGeometry.bottom(cropView.rectPoints)

            cropView.desRect.left = CropGeometry.left(cropView.rectPoints) + dx
            cropView.desRect.top = CropGeometry.top(cropView.rectPoints) + dy
            cropView.desRect.right = CropGeometry.right(cropView.rectPoints) + dx
            cropView.desRect.bottom = CropGeometry.bottom(cropView.rectPoints) + dy

        } else if (abs(rotateDelta) == 270) {
            cropView.rectPoints[0] = cropView.srcRect.left
            cropView.rectPoints[1] = cropView.srcRect.top
            cropView.rectPoints[2] = cropView.srcRect.right
            cropView.rectPoints[3] = cropView.srcRect.top
            cropView.rectPoints[4] = cropView.srcRect.right
            cropView.rectPoints[5] = cropView.srcRect.bottom
            cropView.rectPoints[6] = cropView.srcRect.left
            cropView.rectPoints[7] = cropView.srcRect.bottom

            // This gives left W - B, top L, right W - T and bottom R; a width of 1080 with L 100,
            // T 50, R 500 and B 250 gives (830, 100, 1030, 500).
            val delta = cropView.sourceWidth - CropGeometry.top(cropView.rectPoints) - CropGeometry.bottom(cropView.rectPoints)

            cropView.desRect.left = CropGeometry.top(cropView.rectPoints) + delta
            cropView.desRect.top = CropGeometry.left(cropView.rectPoints)
            cropView.desRect.right = CropGeometry.bottom(cropView.rectPoints) + delta
            cropView.desRect.bottom = CropGeometry.right(cropView.rectPoints)
        }

        // Any other delta skips every branch, so desRect keeps its value from the last run before
        // being copied here.
        cropView.cropWindowHandler.rect.set(cropView.desRect)

        if (isLoggable(Log.INFO)) {
            Log.i(
                cropView.logTag,
                "method->rotateDegree after transform degree $degree srcRect: " + cropView.srcRect + " rect: " + cropView.cropWindowHandler.toRect() + " rotate desRect: " + cropView.desRect
            )
        }
        cropView.invalidate()

        // The resulting window rect is copied into savedCropRect, the rect the cancel button
        // restores; if savedCropRect is null, nothing is stored.
        val cropRect = cropView.getCropWindowRect()
        //更新stateHolder的clipRectF
        fragment.mainModel.savedCropRect?.set(cropRect)
        //获取当前的aspect ratio
        var aspectRatio = fragment.mainModel.defaultCropType

        // Only a fixed, non-square ratio is checked against the window's shape; a 16:9 default on
        // a 500x800 window becomes findRatio(9, 16).
        if (cropView.fixAspectRatio && cropView.getAspectRatioX() != cropView.getAspectRatioY()) {
            if (aspectRatio.ratioWidth > aspectRatio.ratioHeight && cropRect.width() < cropRect.height()) {

                //横向比例，竖向裁剪框,把比例翻转下
                aspectRatio = fragment.cropModel.findRatio(aspectRatio.ratioHeight, aspectRatio.ratioWidth)
            } else if (aspectRatio.ratioWidth < aspectRatio.ratioHeight && cropRect.width() > cropRect.height()) {
                //竖向比例，横向裁剪框
                aspectRatio = fragment.cropModel.findRatio(aspectRatio.ratioHeight, aspectRatio.ratioWidth)

            }
        }
        // ORIGINAL leaves the target's ratio fields as they were; any other ratio with a part at
        // or below 0 makes require throw IllegalArgumentException.
        if (aspectRatio != AspectRatio.ORIGINAL) {
            val widthRatio = aspectRatio.ratioWidth
            val heightRatio = aspectRatio.ratioHeight
            require(!(widthRatio <= 0 || heightRatio <= 0)) { "Cannot set aspect ratio value to a number less than or equal to 0." }
            targetView.ratioX = widthRatio
            targetView.ratioY = heightRatio
            // For example, 16:9 gives 16f / 9, about 1.778.
            targetView.targetAspectRatio = widthRatio.toFloat() / heightRatio
        }

        targetView.setFixedAspectRatio(cropView.fixAspectRatio)
        // Buttons are picked by enum ordinal, so reordering the AspectRatio entries changes the
        // selection; ordinals past 9 leave selectedViewId as it was.
        when (aspectRatio.ordinal) {
            0 -> fragment.cropModel.selectedViewId = R.id.clip_original

            1 -> fragment.cropModel.selectedViewId = R.id.ratio_1_1
            2 -> fragment.cropModel.selectedViewId = R.id.ratio_9_16
            3 -> fragment.cropModel.selectedViewId = R.id.ratio_16_9
            4 -> fragment.cropModel.selectedViewId = R.id.ratio_4_5
            5 -> fragment.cropModel.selectedViewId = R.id.ratio_5_4
            6 -> fragment.cropModel.selectedViewId = R.id.ratio_4_3
            7 -> fragment.cropModel.selectedViewId = R.id.ratio_3_4
            8 -> fragment.cropModel.selectedViewId = R.id.ratio_2_3
            9 -> fragment.cropModel.selectedViewId = R.id.ratio_3_2
            else -> {}
        }

        // selectedRatio and selectedViewId are both set before updateButtonStates runs.
        fragment.cropModel.selectedRatio = aspectRatio
        fragment.cropModel.updateButtonStates()
    }
}
