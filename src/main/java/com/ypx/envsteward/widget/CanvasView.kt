package com.ypx.envsteward.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * 签字板：手指划过的轨迹画成黑色笔画
 */
class CanvasView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        strokeWidth = 3 * context.resources.displayMetrics.density
    }
    private var lastX = 0f
    private var lastY = 0f
    /** 是否已有笔画 */
    private var signed = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawPath(path, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 签字时不让外层滚动控件抢走手势
                parent?.requestDisallowInterceptTouchEvent(true)
                path.moveTo(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
                signed = true
            }
            MotionEvent.ACTION_UP -> {
                path.lineTo(x, y)
                signed = true
            }
        }
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    /** 清除签名 */
    fun clean() {
        path.reset()
        signed = false
        invalidate()
    }

    /** 签名状态："空" 或 "非空" */
    fun signFlg(): String = if (signed) "非空" else "空"

    /** 把控件画成白底的 Bitmap */
    fun createBitmap(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }
}
