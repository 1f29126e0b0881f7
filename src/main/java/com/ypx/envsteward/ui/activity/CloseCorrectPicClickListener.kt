/*
 * Handles taps inside a row of the close-correction picture list of ZengOutletEditAct: preview,
 * delete, add and rename. The row's PicFilesBean is read first, and then the tapped view's id
 * picks the branch. Each branch works through the held activity: its presenter supplies URLs and
 * the position map and records deletions, and its correctEditClosePicAdapter updates the list.
 */
package com.ypx.envsteward.ui.activity

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils

import java.io.Serializable

import timber.log.Timber

class CloseCorrectPicClickListener(private val act: ZengOutletEditAct) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // Every adapter item must be a PicFilesBean, or this cast throws.
        val bean = adapter.data[position] as PicFilesBean
        when(view.id){
            R.id.img_iap_pic -> {
                // Adapter position of the first laid-out row. With rows 3 to 6 on screen and 10
                // items, putMap receives 3 and 10.
                val this_index = act.findViewById<RecyclerView>(R.id.rv_varoez_5_close_pic_list).getChildPosition(act.findViewById<RecyclerView>(R.id.rv_varoez_5_close_pic_list).getChildAt(0))
                val last_index = act.findViewById<RecyclerView>(R.id.rv_varoez_5_close_pic_list).adapter!!.itemCount
                act.presenter.putMap(this_index, last_index, act.findViewById<RecyclerView>(R.id.rv_varoez_5_close_pic_list))
                val intent = Intent(act, ShowPicSlideAct::class.java)
                intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(act.presenter.getUrl("close_Correct")))
                // The slideshow starts at the tapped row. The source tag _2 sets this list apart
                // from the other listeners, which send _3 and _4.
                intent.putExtra(ShowPicSlideAct.INDEX, position)
                intent.putExtra(ShowPicSlideAct.MAP, act.presenter.getMap() as Serializable?)
                intent.putExtra(ShowPicSlideAct.HOST, "https://river.example")
                intent.putExtra(ShowPicSlideAct.WHEREFROM, "ZengoutletEditAct_2")
                act.startActivity(intent)
                act.overridePendingTransition(0, 0)
            }
            R.id.rl_iap_del->{
                Timber.e("删除图片监听=11="+bean.typeFlag)
                Timber.e("删除图片监听=22="+bean.id)
                Timber.e("删除图片监听=33="+bean.name)
                // The presenter is told of the deletion before the row at the same position is
                // removed from the activity's adapter.
                act.presenter.clickDelete("close_Correct",bean.typeFlag, bean.id,bean.name)
                act.correctEditClosePicAdapter!!.remove(position)
            }
            // Passes code 7. The other two listeners pass 6 and 8.
            R.id.rl_iap_pic_add ->{FileUtil.riverChooser(act,7)}
            R.id.tv_iap_pic_name ->{
                // Renaming needs a local path and a set showCloseFlag. Failing either check shows
                // a toast and ends the click.
                if (bean.localPath==""){
                    StringUtils.show("仅新增图片可重命名备注")
                    return
                }
                if (!bean.showCloseFlag) {
                    StringUtils.show("编辑状态下方可重命名")
                    return
                }
                val dialog = DialogUtils.changePicNameDialog(act, object : DialogUtils.ChangePicName {
                    override fun changeName(comment: String) {
                        //数据层和显示层同步
                        FileUtil.changeFileName(bean, comment)
                        act.correctEditClosePicAdapter!!.notifyDataSetChanged()
                    }
                })
                dialog.show()
            }
        }
    }
}
