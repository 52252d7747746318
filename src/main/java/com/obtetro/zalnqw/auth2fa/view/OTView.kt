/*
 * Draws a circular countdown ring: a track arc and a progress arc that together close the circle,
 * with the remaining seconds centred inside. onSizeChanged fixes the square bounds, text size and
 * baseline. onDraw derives the angle and the seconds from the clock on every frame. resume posts
 * refreshTask; tick runs the cycle callback when a new period begins, invalidates, and reposts
 * refreshTask every 100 ms until pause removes it.
 */
package com.obtetro.zalnqw.auth2fa.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import authenticator.passkey.two.factor.authentication.otp.R
import androidx.core.content.ContextCompat
import app.db.validation.CountdownRunnable

class OTView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private var callback: (() -> Unit)? = null

    private val trackPaint: Paint

    private val progressPaint: Paint
    private val textPaint: TextPaint

    private val arcRect: RectF
    private var viewWidth: Float = 0.toFloat()
    private var textBaseline: Float = 0.toFloat()
    private var textX: Float = 0.toFloat()
    private val refreshTask: CountdownRunnable
    private var lastUpdateMillis: Long = 0

    /**
     * Cycle length in seconds. It must be nonzero, since every derivation divides by it or takes a
     * modulo by it.
     */
    var period = 30

    init {
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.color_bedaff)
            strokeWidth = context.resources.getDimension(R.dimen.otp_timer_width)
            style = Paint.Style.STROKE
        }
        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
            strokeWidth = context.resources.getDimension(R.dimen.otp_timer_width)
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
        }
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.colorAccent)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                this.typeface = Typeface.DEFAULT
            }
        }
        arcRect = RectF()
        refreshTask = CountdownRunnable(this, 10)
    }


    //获取倒计时秒数
    private val countDownSecond: String
        get() {
            var time: Long = 0

            try {
                time = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
                time = System.currentTimeMillis()
            }

            // Seconds left in the current period of the minute: with period 30 at second 47, 47 %
            // 30 = 17 and 30 - 17 = 13. As a side effect, textX is set here to centre these
            // digits.
            val mInt =
                (period - time / 1000 % 60 % period).toInt().toString()

            textX = (viewWidth - textPaint.measureText(mInt)) * 0.5f
            return mInt
        }

    private val sweepAngle: Float
        get() {
            var time: Long = 0

            try {
                time = System.currentTimeMillis()
            } catch (e: Exception) {
                e.printStackTrace()
                time = System.currentTimeMillis()
            }


            time %= 60000
            // Remaining share of the period in degrees: at 47000 ms into the minute with period
            // 30, 17000 of 30000 ms have passed, which is 204 degrees, leaving 156.
            return 360f - time % (period * 1000) * 360f / (period * 1000)
        }


    /**
     * In the drawText call, countDownSecond is evaluated before textX is read, so the text
     * position is refreshed first.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sweepAngle: Float = sweepAngle
        // Angles start at 3 o'clock and grow clockwise. With 156 left, the track starts at 66 and
        // runs 204 degrees to the top at 270. The progress arc starts at -90 and runs 156 degrees,
        // so the two arcs meet at both ends.
        canvas.drawArc(
            this.arcRect,
            sweepAngle - 90,
            360f - sweepAngle,
            false,
            this.trackPaint
        )
        //画 进读条
        canvas.drawArc(
            this.arcRect,
            -90f,
            this.sweepAngle,
            false,
            this.progressPaint
        )
        //画 时间
        canvas.drawText(this.countDownSecond, this.textX, this.textBaseline, this.textPaint)
    }

    /**
     * Starts redrawing the ring for the given period; onCycle runs now and again each time a new
     * period begins.
     */
    fun resume(period: Int, onCycle: () -> Unit) {
        // Removing any pending refreshTask first keeps a repeated resume from starting a second
        // loop. Resetting lastUpdateMillis makes the next tick call onCycle at once.
        pause()
        this.period = period
        callback = onCycle
        lastUpdateMillis = 0
        post(refreshTask)
    }

    fun pause() {
        removeCallbacks(refreshTask)
    }

    /** One refresh step, run by refreshTask. */
    fun tick() {
        val now = System.currentTimeMillis()
        // Compares period indexes taken from epoch seconds: with period 30, 59 s gives 1 and 61 s
        // gives 2, so the callback runs once as the boundary is crossed.
        if (lastUpdateMillis == 0L || now / 1000 / period != lastUpdateMillis / 1000 / period) {
            lastUpdateMillis = now
            callback?.invoke()
        }
        invalidate()
        postDelayed(refreshTask, 100)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        viewWidth = w.toFloat()
        val strokeWidth = progressPaint.strokeWidth
        val halfSW = strokeWidth * 0.5f


        // The ring is a square inset by half the stroke so the stroke stays inside the view: for w
        // 100, h 120 and stroke 10 it spans x 5 to 95 and y 15 to 105, centred vertically.
        if (w < h) {
            arcRect.left = halfSW
            arcRect.right = viewWidth - halfSW
            arcRect.top = (h - w) * 0.5f + halfSW
            arcRect.bottom = arcRect.top + viewWidth - strokeWidth
        } else {
            arcRect.top = halfSW
            arcRect.bottom = h - halfSW
            arcRect.left = (w - h) * 0.5f + halfSW
            arcRect.right = arcRect.left + h - strokeWidth
        }
        textPaint.textSize = (Math.min(w, h) - strokeWidth) * 0.4f
        val fontMetrics = textPaint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // Subtracting the mean of the font's top and bottom puts the middle of the glyph box on
        // the ring's centre line.
        textBaseline = arcRect.centerY() - top / 2 - bottom / 2
    }

}
