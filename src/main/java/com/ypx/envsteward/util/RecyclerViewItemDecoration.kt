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
            // These values live in the companion, so every instance shares them and the latest
            // getInst call wins.
            this.ITEM_SAPCE = ITEM_SAPCE
            this.ITEM_COLUMN_NUM = ITEM_COLUMN_NUM
            return RecyclerViewItemDecoration()
        }
    }
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // getInst must run before layout, otherwise the !! throws.
        outRect.bottom =ITEM_SAPCE!!
            // The first item of each row gets no left gap, e.g. with 3 columns, positions 0, 3 and
            // 6.
            if (parent.getChildPosition(view) % ITEM_COLUMN_NUM!! === 0) {
                outRect.left = 0
            }else{
                outRect.left = ITEM_SAPCE!!
            }
    }
}
