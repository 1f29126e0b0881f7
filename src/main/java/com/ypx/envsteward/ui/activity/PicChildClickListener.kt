/*
 * Handles taps on child views in each row of the edit activity's close-picture list, branching on
 * the tapped view's id. Each branch works from the row's PicFilesBean. Renaming needs a local path
 * and showCloseFlag. A picture tap opens ShowPicSlideAct at that row, passing URLs and a layout
 * map from the presenter. The delete button tells the presenter and then drops the row, and the
 * add button starts FileUtil.riverChooser.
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

class PicChildClickListener(private val activity: ZengOutletEditAct) : OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        val bean = adapter.data[i] as PicFilesBean

        when (view.id) {
            R.id.tv_iap_pic_name -> {
                // An empty localPath marks a picture that was not added here, so the toast says
                // only newly added pictures can be renamed.
                if (bean.localPath == "") {
                    StringUtils.show("仅新增图片可重命名备注")
                    return
                }
                // Renaming is allowed only while showCloseFlag is set, which the toast calls edit
                // state. The rename goes through FileUtil and then redraws the whole adapter.
                if (bean.showCloseFlag) {
                    DialogUtils.changePicNameDialog(activity, object : DialogUtils.ChangePicName {
                        override fun changeName(comment: String) {
                            FileUtil.changeFileName(bean, comment)
                            activity.editClosePicAdapter!!.notifyDataSetChanged()
                        }

                    }).show()
                } else {
                    StringUtils.show("编辑状态下方可重命名")
                }

            }
            R.id.img_iap_pic -> {
                // Open the full-screen slide view starting at the tapped picture
                val currentItemPos = activity.findViewById<RecyclerView>(R.id.rv_aroez1_close_pic_list).getChildPosition(
                        activity.findViewById<RecyclerView>(R.id.rv_aroez1_close_pic_list).getChildAt(0))

                // currentItemPos is the adapter position of the first visible row. putMap gets it
                // together with the total item count and the list view.
                val count = activity.findViewById<RecyclerView>(R.id.rv_aroez1_close_pic_list).adapter!!.itemCount
                activity.presenter.putMap(currentItemPos, count, activity.findViewById(R.id.rv_aroez1_close_pic_list))
                val intent = Intent(activity, ShowPicSlideAct::class.java)
                intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(activity.presenter.getUrl("close")))
                intent.putExtra(ShowPicSlideAct.INDEX, i)
                intent.putExtra(ShowPicSlideAct.MAP, activity.presenter.getMap() as Serializable)
                intent.putExtra(ShowPicSlideAct.HOST, "https://images.example")
                intent.putExtra(ShowPicSlideAct.WHEREFROM, "ZengoutletEditAct_1")
                activity.startActivity(intent)
                // Zero animation ids switch off the transition.
                activity.overridePendingTransition(0, 0)
            }
            R.id.rl_iap_del -> {
                Timber.e("删除图片监听=11=" + bean.typeFlag)
                Timber.e("删除图片监听=22=" + bean.id)
                Timber.e("删除图片监听=33=" + bean.name)
                // The presenter is told first, using fields read from bean, and only then does
                // remove(i) take the row out of the adapter.
                activity.presenter.clickDelete("close", bean.typeFlag, bean.id, bean.name)
                activity.editClosePicAdapter!!.remove(i)
            }
            R.id.rl_iap_pic_add -> FileUtil.riverChooser(activity, 5)
        }
    }
}
