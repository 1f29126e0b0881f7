package com.ypx.envsteward.widget.tabStyle

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

/**
 * 底部导航的普通按钮：图标在上、文字在下
 * @param iconDp 图标边长（dp）
 */
open class SpecialTab protected constructor(context: Context, iconDp: Int) : BaseTabItem(context) {
    private val icon = ImageView(context)
    private val titleView = TextView(context).apply {
        textSize = 12f
        setSingleLine(true)
    }
    private var defaultDrawable: Drawable? = null
    private var checkedDrawable: Drawable? = null
    private var defaultTextColor = Color.GRAY
    private var checkedTextColor = 0xFF009688.toInt()
    private var on = false

    constructor(context: Context) : this(context, 24)

    init {
        val px = (iconDp * resources.displayMetrics.density + 0.5f).toInt()
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        box.addView(icon, LinearLayout.LayoutParams(px, px))
        box.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(box, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * @param drawableRes        未选中时的图标
     * @param checkedDrawableRes 选中时的图标
     * @param title              文字，空串时不显示
     */
    fun initialize(drawableRes: Int, checkedDrawableRes: Int, title: String) {
        defaultDrawable = ContextCompat.getDrawable(context, drawableRes)
        checkedDrawable = ContextCompat.getDrawable(context, checkedDrawableRes)
        titleView.text = title
        titleView.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        refresh()
    }

    fun setTextDefaultColor(color: Int) {
        defaultTextColor = color
        refresh()
    }

    fun setTextCheckedColor(color: Int) {
        checkedTextColor = color
        refresh()
    }

    override fun setChecked(checked: Boolean) {
        on = checked
        refresh()
    }

    private fun refresh() {
        icon.setImageDrawable(if (on) checkedDrawable else defaultDrawable)
        titleView.setTextColor(if (on) checkedTextColor else defaultTextColor)
    }
}
