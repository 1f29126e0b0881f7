/*
 * Presenter for a project's patrol records: it loads the record list for the current project,
 * uploads a report file against a chosen record, and deletes a record, refreshing the list
 * afterwards. Each request opens the view's loading dialog before the call and closes it in both
 * callbacks, and every view call goes through implement. The list query and the refresh after a
 * delete read the stored project id, and addFile reads the patrol id stored by setChoicePatrolId.
 * Failures pass retMsg and retCode to StringUtils.show.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.data.bean.DocFilesBean
import com.ypx.envsteward.data.request.PostAddPatrolReportBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.PjPatrolFmC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class PjPatrolFmP : BaseRxLifePresenter<PjPatrolFmC.IView>(), PjPatrolFmC.IPresenter {
    private val model = Model
    private val fileModel = FileModel
    /**
     * Backing fields for the overridden properties and the chosen record; they stay null until
     * assigned.
     */
    private var project_id: String? = null
    private var title_name: String? = null
    private var patrol_Id: String? = null

    /**
     * projectId must be set first; until then reading it throws NullPointerException.
     */
    override var projectId: String get() = project_id!!
        set(id) { project_id = id }
    /**
     * Like projectId, reading this before it is assigned throws NullPointerException because of
     * the !! operator.
     */
    override var titleName: String get() = title_name!!
        set(name) { title_name = name }
    /**
     * Kept only for addFile, which sends it as patrolId; before this call it is null.
     */
    override fun setChoicePatrolId(patrolId: String) {
        patrol_Id = patrolId
    }
    override fun getPjInfoData() {
        implement { mvpView.loadingDialog(true) }
        model.get("查询巡检记录", ApiManager.GET_PATROLS +"?projectId=${project_id}",object : ICallBack{
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                JsonUtil.initGson()
                // The payload is turned back into a string and parsed as a JSON array of
                // CheckBean, so data's toString must produce valid JSON.
                val json: String = response.data.toString()
                val type = object : TypeToken<List<CheckBean>>() {}.type
                val list = Gson().fromJson<List<CheckBean>>(json, type)
                implement { mvpView.showInfo(list) }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show("$retMsg $retCode")
            }
        })
    }

    override fun addFile(file: DocFilesBean) {
        val bean = PostAddPatrolReportBean()
        bean.comment = "123"
        bean.patrolId = patrol_Id
        // The report field carries the file's local path taken from the DocFilesBean.
        bean.report = file.localPath
        implement { mvpView.loadingDialog(true) }
        fileModel.post("新增巡检评价报告", ApiManager.POST_UP_PATROL_REPORT,bean.toJson(), object : ICallBack{
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(response.msg)
                // Shows the server's msg, then tells the view the upload finished.
                implement { mvpView.addSucceed() }
            }

            override fun onFailure(
                call: Call,
                e: Exception?,
                retCode: Int,
                retMsg: String?
            ) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show("${retMsg}${retCode}")
            }
        })
    }

    override fun deletePatrol(patrolId: String) {
        implement { mvpView.loadingDialog(true) }
        // The id is appended as a path segment, so id 42 requests DELETE_PATROLS followed by
        // "/42".
        model.delete("删除巡检表",ApiManager.DELETE_PATROLS+"/$patrolId",object : ICallBack{
            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                StringUtils.show("$retMsg $retCode")
                implement { mvpView.loadingDialog(false) }
            }

            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                // Only code 0 shows the message and reloads the list through getPjInfoData, which
                // opens its own loading dialog. Any other code just closes the dialog.
                if (response.code == 0){
                    StringUtils.show(response.msg)
                    getPjInfoData()
                }
            }

        })
    }
}
