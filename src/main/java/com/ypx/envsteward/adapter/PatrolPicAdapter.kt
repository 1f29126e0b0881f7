/*
 * Binds PatrolPicBean items to a grid cell that is either an add-picture cell or a picture with a
 * checkbox, decoding the picture from a base64 data string. loadMore appends a batch to the
 * adapter's data, redraws every row, and then fires the private DataSetObservable.
 */
package com.ypx.envsteward.adapter

import android.database.DataSetObservable
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolPicBean

class PatrolPicAdapter(
    layoutResId: Int,
    data: MutableList<PatrolPicBean>?
) : BaseQuickAdapter<PatrolPicBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: PatrolPicBean) {

        val addLayout = holder.getView<RelativeLayout>(R.id.rl_ifpp_add)
        val picImage = holder.getView<ImageView>(R.id.img_ifpp_pic)
        // The three views are looked up once, and each branch sets the visibility of all of them.
        // A recycled cell that switches between add mode and picture mode therefore shows the
        // right set.
        val checkBox = holder.getView<CheckBox>(R.id.cb_ifpp_model)
        // picType 3 is the "add picture" cell
        if(item.picType == 3){
            addLayout.visibility = View.VISIBLE
            picImage.visibility = View.GONE
            checkBox.visibility = View.GONE
        }else{
            addLayout.visibility = View.GONE
            picImage.visibility = View.VISIBLE
            checkBox.visibility = View.VISIBLE

            val base64 = item.base64
            // An empty base64 string shows img_pic_loaderror_default. Any other value is decoded
            // from the text after its first comma, so it must contain a comma.
            if(base64 != ""){
                val base64Bytes = Base64.decode(base64!!.split(",")[1], Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                picImage.setImageBitmap(bitmap)

            }else{
                picImage.setImageResource(R.drawable.img_pic_loaderror_default)
            }


        }


    }




    /**
     * Appends collection after the existing items. notifyDataSetChanged then redraws every row,
     * not just the new range, and an empty collection still triggers that full redraw.
     */
    fun loadMore(collection: List<PatrolPicBean>){

        data.addAll(collection)
        notifyDataSetChanged()


        notifyListDataSetChanged()
    }

    /**
     * This observable is fired only from notifyListDataSetChanged, after the adapter's own redraw
     * in loadMore.
     */
    private val mDataSetObservable = DataSetObservable()

    private fun notifyListDataSetChanged(){
        mDataSetObservable.notifyChanged()
    }
}
