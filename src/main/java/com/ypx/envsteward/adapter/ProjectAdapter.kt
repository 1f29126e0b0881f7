/*
 * Shows project rows, each with a thumbnail, name and comment, and lets the owning screen refresh,
 * remove or replace rows in the adapter's data list. The thumbnail is decoded from the bean's
 * base64 text; a null or empty value shows a yellow file icon instead. The screen changes data
 * first and then calls loadMore, or it calls delData or changeData, which edit data themselves and
 * redraw.
 */
package com.ypx.envsteward.adapter

import android.database.DataSetObservable
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.util.JsonUtil
import timber.log.Timber

class ProjectAdapter(layoutResId: Int, data: MutableList<ProjectBean>?) :
    BaseQuickAdapter<ProjectBean, BaseViewHolder>(layoutResId, data) {
        private val mDataSetObservable=DataSetObservable()
        override fun convert(holder: BaseViewHolder, item: ProjectBean) {

            if(item!!.base64==null||item!!.base64==""){
                holder!!.getView<ImageView>(R.id.img_ifp_pic)
                    .setImageResource(R.drawable.img_icon_file_yellow);
            }else{
                // Only the text after the first comma is decoded, so "header,payload" decodes
                // "payload". A non-empty value must therefore contain a comma.
                val bytes = Base64.decode(item!!.base64!!.split(",")[1], Base64.DEFAULT)
                var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                holder!!.getView<ImageView>(R.id.img_ifp_pic)
                    .setImageBitmap(bitmap)
            }


            holder!!.setText(R.id.tv_ifp_name,item!!.name)
            holder!!.setText(R.id.tv_ifp_comment,item!!.comment)

        }

    /**
     * This is meant to be called after the caller has appended to data. It redraws every row and
     * notifies the private observable.
     */
    fun loadMore(){
        notifyDataSetChanged()
        notifyListDataSetChanged();
    }

    private fun notifyListDataSetChanged(){
        mDataSetObservable.notifyChanged()
    }

    /**
     * The row is found with ProjectBean equality. If nothing matches, the list is unchanged but
     * all rows still redraw.
     */
    fun delData(projectBean: ProjectBean) {
        data.remove(projectBean)
        notifyDataSetChanged()
    }

    /**
     * The JSON is parsed into a new ProjectBean and seven of its fields are copied onto the bean
     * already at position, which stays the same object in the list; only that row is redrawn.
     * position must be a valid index into data.
     */
    fun changeData(position: Int,editPj:String) {
        val bean = JsonUtil.GsonToBean(editPj, ProjectBean::class.java)
        Timber.e("开始更改数据1=$position")
        Timber.e("开始更改数据2="+Gson().toJson(bean))
        data[position].name=bean.name
        data[position].comment=bean.comment
        data[position].introduction=bean.introduction
        data[position].loginId=bean.loginId
        data[position].pic=bean.pic
        data[position].projectId=bean.projectId
        data[position].base64=bean.base64
        notifyItemChanged(position)
    }


}
