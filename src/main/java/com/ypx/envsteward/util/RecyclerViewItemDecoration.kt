package com.ypx.envsteward.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 通过 ItemDecoration 来设置页面的内间距
 */
class RecyclerViewItemDecoration constructor() : RecyclerView.ItemDecoration() {

    companion object {
        var ITEM_SAPCE: Int? = null
        var ITEM_COLUMN_NUM:Int? = null
        fun getInst(ITEM_SAPCE: Int, ITEM_COLUMN_NUM:Int): RecyclerViewItemDecoration {
            // These values live in the companion; each instance copies them when it is created.
            this.ITEM_SAPCE = ITEM_SAPCE
            this.ITEM_COLUMN_NUM = ITEM_COLUMN_NUM
            return RecyclerViewItemDecoration()
        }
    }
    private val itemSpace: Int? = ITEM_SAPCE
    private val itemColumnNum: Int? = ITEM_COLUMN_NUM

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // getInst must run before this decoration is created, otherwise the !! throws.
        outRect.bottom =itemSpace!!
            // The first item of each row gets no left gap, e.g. with 3 columns, positions 0, 3 and
            // 6.
            if (parent.getChildPosition(view) % itemColumnNum!! === 0) {
                outRect.left = 0
            }else{
                outRect.left = itemSpace!!
            }
    }
}
