/*
 * Draws a scan overlay on top of the ZXing ViewfinderView. It has a translucent mask outside the
 * framing rect, L-shaped marks at the rect's four corners, a horizontal laser band that steps down
 * the rect on each draw, and the library's possible result points. The constructor reads sizes and
 * the corner color from styled attributes, falling back to density-scaled or screen-based
 * defaults. Every onDraw first calls refreshSizes to push the configured frame size to the camera
 * preview and copy back the framing rect and preview size, then draws. It then schedules the next
 * draw of the frame region after animationDelay, which keeps the laser moving. The inherited paint
 * is restyled several times per draw, so its color, alpha and shader are each set right before
 * use.
 */
package com.obtetro.zalnqw.passkey.scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import attrs.AttributeIds
import com.journeyapps.barcodescanner.Size
import com.journeyapps.barcodescanner.ViewfinderView
import kotlin.math.min

/**
 * Viewfinder view for the camera scanner with corner marks and an animated laser line.
 */
class MyViewfinderView(
    context: Context,
    attrs: AttributeSet?,
) : ViewfinderView(context, attrs) {
    /**
     * Milliseconds passed to postInvalidateDelayed at the end of onDraw, so the laser advances at
     * most once per 12 ms.
     */
    private val animationDelay =
        12L
    /**
     * Pixels the laser moves down per onDraw, 3 dp; at density 2 that is 6 px.
     */
    private val scanSpeed: Int

    private var cornerThickness: Int

    // Corner properties
    private val cornerRatio =
        0.10f
    private val cornerColor: Int

    // Frame properties
    private val frameWidth: Int
    private val frameHeight: Int
    /**
     * Thickness of the laser band in pixels, 4 dp, drawn from the current offset downward.
     */
    private val laserHeight: Int
    /**
     * Laser distance below frame.top; after the reset check in onDraw it always lies in the range
     * from 0 up to, but not including, frame.height().
     */
    private var scanLineOffset = 0
    /**
     * Positions of the three gradientColors along the frame width: left edge, center, right edge.
     */
    private val gradientStops =
        floatArrayOf(
            0.0f,
            0.5f,
            1.0f,
        )
    /**
     * Transparent at both ends; the middle entry is replaced by cornerColor in init, so the laser
     * fades out toward the frame's sides.
     */
    private val gradientColors =
        intArrayOf(
            0x00000000,
            -0x100,
            0x00000000,
        )

    init {
        dpToPx(
            10,
        )
        // Values are read by their index within AttributeIds.ATTRIBUTE_IDS; each getter falls back
        // to its second argument when that attribute is not set in the layout.
        context
            .obtainStyledAttributes(
                attrs,
                AttributeIds.ATTRIBUTE_IDS,
            ).apply {
                // Defaults to 1 dp; the float dimension is truncated to whole pixels.
                cornerThickness =
                    getDimension(
                        2,
                        dpToPx(
                            1,
                        ).toFloat(),
                    ).toInt()

                getDimension(
                    1,
                    dpToPx(
                        10,
                    ).toFloat(),
                )

                cornerColor =
                    getColor(
                        0,
                        -0xffff01,
                    )

                // Defaults to three quarters of the shorter screen side in integer math: a 1080 x
                // 2340 screen gives 1080 * 3 / 4 = 810 px. frameHeight uses the same default, so a
                // frame without these attributes is square.
                frameWidth =
                    getDimensionPixelSize(
                        4,
                        min(
                            context.resources.displayMetrics.widthPixels,
                            context.resources.displayMetrics.heightPixels,
                        ) * 3 / 4,
                    )

                frameHeight =
                    getDimensionPixelSize(
                        3,
                        min(
                            context.resources.displayMetrics.widthPixels,
                            context.resources.displayMetrics.heightPixels,
                        ) * 3 / 4,
                    )

                // Returns the TypedArray to the system; it must not be read after this, so every
                // attribute is read inside this block.
                recycle()
            }

        laserHeight =
            dpToPx(
                4,
            )

        scanSpeed =
            dpToPx(
                3,
            )

        // Must come after the attribute block, because cornerColor is first assigned there.
        gradientColors[
            1

        ] =
            cornerColor
        // Match laser with corner color

        Paint().apply {
            color =
                cornerColor

            style =
                Paint.Style.FILL
        }
    }

    /**
     * Re-applies frameWidth and frameHeight on every call. framingRect and previewSize change only
     * when both the helper's framing rect and preview size are non-null, so a partial result keeps
     * the previous pair.
     */
    override fun refreshSizes() {
        // Without an attached camera preview nothing changes, and the previous framingRect and
        // previewSize stay in use.
        val helper =
            cameraPreview ?: return

        // Framing rect size from the frame width and height attributes
        val framingRectSize =
            Size(
                frameWidth,
                frameHeight,
            )

        helper.setFramingRectSize(
            framingRectSize,
        )

        val newFramingRect =
            helper.framingRect
        val newPreviewSize =
            helper.previewSize

        if (newFramingRect != null &&
            newPreviewSize != null
        ) {
            framingRect =
                newFramingRect
            previewSize =
                newPreviewSize
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 2.625 gives
     * 7.875 + 0.5 = 8.375, so 8 px.
     */
    private fun dpToPx(dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun onDraw(canvas: Canvas) {
        // Runs on every draw, so the configured frame size is reapplied and the rect follows the
        // preview's current values.
        refreshSizes()
        // Ensure framing rect is set

        val frame =
            framingRect ?: return
        // A null framing rect or preview size ends the draw before anything is painted and before
        // postInvalidateDelayed, so the laser loop stops until something else invalidates the
        // view.
        val previewSize =
            previewSize ?: return

        // Mask outside the frame
        paint.color =
            maskColor

        // Four strips cover the area outside the frame: above it, left of it, right of it and
        // below it. Edges written as frame.bottom + 1 or frame.right + 1 add an Int to a Float, so
        // they yield Float coordinates; a bottom of 500 gives 501f.
        canvas.drawRect(
            0.0f,
            0.0f,
            width.toFloat(),
            frame.top.toFloat(),
            paint,
        )
        canvas.drawRect(
            0.0f,
            frame.top.toFloat(),
            frame.left.toFloat(),
            frame.bottom +
                1

                .toFloat(),
            paint,
        )
        canvas.drawRect(
            frame.right +
                1

                .toFloat(),
            frame.top.toFloat(),
            width.toFloat(),
            frame.bottom +
                1

                .toFloat(),
            paint,
        )
        canvas.drawRect(
            0.0f,
            frame.bottom +
                1

                .toFloat(),
            width.toFloat(),
            height.toFloat(),
            paint,
        )

        // Draw corners
        paint.color =
            cornerColor

        val left =
            frame.left.toFloat()
        val top =
            frame.top.toFloat()
        val right =
            frame.right.toFloat()
        val bottom =
            frame.bottom.toFloat()
        // Horizontal corner arms are 10% of the frame width and vertical arms 10% of its height,
        // so a 600 x 400 frame gets 60 px and 40 px arms. Each arm is cornerThickness wide and
        // lies inside the frame's edges.
        val len =
            frame.width() *
                cornerRatio

        // Top-left
        canvas.drawRect(
            left,
            top,
            left +
                len,
            top +
                cornerThickness,
            paint,
        )
        canvas.drawRect(
            left,
            top,
            left +
                cornerThickness,
            top +
                frame.height() *
                cornerRatio,
            paint,
        )

        // Top-right
        canvas.drawRect(
            right -
                len,
            top,
            right,
            top +
                cornerThickness,
            paint,
        )
        canvas.drawRect(
            right -
                cornerThickness,
            top,
            right,
            top +
                frame.height() *
                cornerRatio,
            paint,
        )

        // Bottom-left
        canvas.drawRect(
            left,
            bottom -
                cornerThickness,
            left +
                len,
            bottom,
            paint,
        )
        canvas.drawRect(
            left,
            bottom -
                frame.height() *
                cornerRatio,
            left +
                cornerThickness,
            bottom,
            paint,
        )

        // Bottom-right
        canvas.drawRect(
            right -
                len,
            bottom -
                cornerThickness,
            right,
            bottom,
            paint,
        )
        canvas.drawRect(
            right -
                cornerThickness,
            bottom -
                frame.height() *
                cornerRatio,
            right,
            bottom,
            paint,
        )

        // Animate laser line (horizontal scan)
        scanLineOffset +=
            scanSpeed
        // With scanSpeed 6 and a 400 px frame, the offsets run 6, 12 … 396; the next step gives
        // 402, which resets to 0.
        if (scanLineOffset >=
            frame.height()
        ) {
            scanLineOffset =
                0
        }
        // Reset loop

        val laserY =
            frame.top.toFloat() +
                scanLineOffset
        // The gradient runs horizontally across the frame at the laser's y, and CLAMP holds the
        // transparent end colors at the edges. A new shader is built on every draw because laserY
        // and the frame can change.
        paint.shader =
            LinearGradient(
                frame.left.toFloat(),
                laserY,
                frame.right.toFloat(),
                laserY,

                gradientColors,
                gradientStops,
                Shader.TileMode.CLAMP,
            )

        canvas.drawRect(
            frame.left.toFloat(),
            frame.top +
                scanLineOffset.toFloat(),
            frame.right.toFloat(),
            frame.top +
                scanLineOffset +
                laserHeight.toFloat(),
            paint,
        )
        // paint is reused for the result points and the next frame's mask, so the shader must be
        // cleared here.
        paint.shader =
            null
        // Reset shader

        // Draw result points
        val scaleX =
            width.toFloat() /
                previewSize.width

        // Result points are in preview coordinates and are scaled to the view's size: a 1080 px
        // wide view over a 720 px wide preview gives scaleX 1.5, so a point at x 200 is drawn at
        // 300.
        val scaleY =
            height.toFloat() /
                previewSize.height

        val currentPossible =
            lastPossibleResultPoints
        val pointColor =
            resultPointColor

        // Older points, drawn small and then cleared
        if (currentPossible.isNotEmpty()) {
            paint.color =
                pointColor

            // Alpha is set after color because assigning color also replaces the paint's alpha.
            paint.alpha =
                0x50

            currentPossible.forEach {
                canvas.drawCircle(
                    (it.x * scaleX),
                    (it.y * scaleY),

                    3f,
                    paint,
                )
            }
            // Cleared before the swap below, so possibleResultPoints receives an empty list.
            currentPossible.clear()
        }

        // Newer points, drawn larger
        val currentLastPoints =
            possibleResultPoints

        // Points drawn here become the older set on the next draw, where they are drawn small and
        // faded once and then cleared.
        if (currentLastPoints.isNotEmpty()) {
            paint.color =
                pointColor

            paint.alpha =
                0xA0

            currentLastPoints.forEach {
                canvas.drawCircle(
                    (it.x * scaleX),
                    (it.y * scaleY),

                    6f,
                    paint,
                )
            }
            // Swap the lists and clear the one that becomes the new list
            possibleResultPoints =
                lastPossibleResultPoints
            lastPossibleResultPoints =
                currentLastPoints
            // This clears the list that held the older points, which is already empty, so new
            // points collect into an empty list while the ones just drawn move to
            // lastPossibleResultPoints.
            possibleResultPoints.clear()
        }

        // Animate (throttled)
        postInvalidateDelayed(
            animationDelay,
            frame.left - 6,
            frame.top - 6,
            frame.right +
                6,
            frame.bottom +
                6,
        )
    }
}
