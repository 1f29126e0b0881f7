/*
 * Turns each PicFilesBean into one grid cell, which is either an add button or a named picture
 * with an optional delete button. For a picture, typeFlag picks the image source: "0" decodes a
 * base64 data string on the main thread, and "1" hands localPath to Glide. The single
 * showCloseFlag decides both whether the add cell shows and whether delete buttons show, so the
 * caller sets it on the items and rebinds to enter or leave editing.
 */
package com.ypx.envsteward.adapter

import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PicFilesBean

class EditPicAdapter1(
    layoutResId: Int,
    data: MutableList<PicFilesBean>?
) : BaseQuickAdapter<PicFilesBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: PicFilesBean) {

        // When addButtonFlag is true, the picture views are all hidden and only rl_iap_pic_add may
        // appear, and only when showCloseFlag is true. Otherwise the cell renders with nothing
        // visible.
        when(item.addButtonFlag){
            true -> {
                when(item.showCloseFlag){
                    true -> holder.getView<RelativeLayout>(R.id.rl_iap_pic_add).visibility = View.VISIBLE
                    false -> holder.getView<RelativeLayout>(R.id.rl_iap_pic_add).visibility = View.GONE
                }
                holder.getView<TextView>(R.id.tv_iap_pic_name).visibility = View.GONE
                holder.getView<ImageView>(R.id.img_iap_pic).visibility = View.GONE
                holder.getView<RelativeLayout>(R.id.rl_iap_del).visibility = View.GONE
            }
            false -> {
                holder.getView<RelativeLayout>(R.id.rl_iap_pic_add).visibility = View.GONE
                holder.getView<ImageView>(R.id.img_iap_pic).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_iap_pic_name).visibility = View.VISIBLE

                var picname = ""

                // Show the file name without its extension
                if(item.name.contains(".")){
                    // Everything from the last dot onward is cut off, so "a.b.png" shows as "a.b".
                    // A name with no dot is shown unchanged.
                    picname = item.name.substring(0,item.name.lastIndexOf("."))
                    holder.setText(R.id.tv_iap_pic_name,picname)
                }else{
                    holder.setText(R.id.tv_iap_pic_name,item.name)
                }

                // Any typeFlag other than "0" or "1" skips both loaders, and the recycled
                // ImageView keeps its earlier image.
                when(item.typeFlag){
                    "0" ->{
                        // Data URI: the encoded bytes follow the comma
                        val split = item.base64!!.split(",")
                        // The data string is split on commas and index 1 holds the encoded bytes
                        // that follow the data URI header.
                        val base64Bytes = Base64.decode(split[1], Base64.DEFAULT)
                        val bitmap = BitmapFactory.decodeByteArray(base64Bytes, 0, base64Bytes.size)
                        // Clearing the view first stops an earlier Glide request on this recycled
                        // view from finishing afterwards and overwriting the bitmap set on the
                        // next line.
                        Glide.with(context).clear(holder.getView<ImageView>(R.id.img_iap_pic))
                        holder.getView<ImageView>(R.id.img_iap_pic).setImageBitmap(bitmap)
                    }
                    "1" ->{
                        // If localPath cannot be loaded, Glide puts img_pic_loaderror_default into
                        // the view instead.
                        Glide.with(context)
                            .load(item.localPath)
                            .error(R.drawable.img_pic_loaderror_default)
                            .into(holder.getView<ImageView>(R.id.img_iap_pic))
                    }
                }

                // A picture's delete button is visible only in the same showCloseFlag state that
                // also shows the add cell.
                when(item.showCloseFlag){
                    true -> {
                        holder.getView<RelativeLayout>(R.id.rl_iap_del).visibility = View.VISIBLE
                    }
                    false ->holder.getView<RelativeLayout>(R.id.rl_iap_del).visibility = View.GONE
                }

            }
        }

    }

}
