/*
 * Shows report pictures, one image per row, decoded from the text after the first comma of each
 * PatrolPicBean's base64. There is no fallback icon, so every bound bean needs a non-null base64
 * that contains a comma.
 */
package com.ypx.envsteward.adapter

import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolPicBean

class ReportPicAdapter (
    layoutResId: Int,
    data: MutableList<PatrolPicBean>?
) : BaseQuickAdapter<PatrolPicBean, BaseViewHolder>(layoutResId, data){

    override fun convert(holder: BaseViewHolder, item: PatrolPicBean) {
        val bytes = Base64.decode(item!!.base64!!.split(",")[1], Base64.DEFAULT)
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        holder.getView<ImageView>(R.id.img_iarp_pic)
            .setImageBitmap(bitmap)
    }

}
