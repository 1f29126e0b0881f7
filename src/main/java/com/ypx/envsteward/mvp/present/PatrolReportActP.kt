/*
 * Presenter for a patrol report screen. It takes the project id, patrol id and title from the
 * launching Intent, loads the patrol's modules together with their already chosen pictures, and
 * lets the view add or remove pictures on the current module. It then posts the selection to build
 * a report. patrolModuleList is the shared state: getAllModel replaces it, setPic changes the
 * picture lists inside it and generateReport reads it, so the load has to finish before selections
 * or the report mean anything.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.FilesBean
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.data.request.PostPatrolReportBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolReportActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber
import java.lang.reflect.Type
import java.util.ArrayList

class PatrolReportActP :
    BaseRxLifePresenter<PatrolReportActC.IView>(), PatrolReportActC.IPresenter {
    private var project_id: String? = null
    private var module_id: String? = null
    var patrol_id: String? = null
    private val model = Model
    var title_name = ""

    /**
     * Filled only by getAllModel; it starts empty, so generateReport posts an empty array if it
     * runs before the load answers.
     */
    var patrolModuleList: MutableList<PatrolModelBean> = ArrayList()//返回的模块列表数据


    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        // A missing or empty TITLE extra falls back to the default diagnostic title resource,
        // which needs SessionManager.Config.context to be non-null or the !! throws.
        title_name =
            if (intent.getStringExtra("TITLE") != null && (intent.getStringExtra("TITLE") != "")) intent.getStringExtra(
                "TITLE"
            )!! else
                SessionManager.Config.context!!
                    .getString(R.string.string_title_diagnostic_check)
        implement { mvpView.setTitleName(title_name) }
    }

    override fun setModuleId(moduleid: String) {
        module_id = moduleid
    }

    override fun setPic(picBean: PatrolPicBean) {
        for (bean in patrolModuleList) {
            // modelId is turned into a string to compare with module_id; while setModuleId has not
            // been called, module_id is null and no module matches, so the picture is ignored and
            // only the refresh happens.
            if (bean.modelId.toString() == module_id) {
                // A selected picture is appended even if already present, so selecting the same
                // bean twice stores it twice; a deselected one is removed by list equality.
                if (picBean.ifSelect) {
                    bean.picList.add(picBean)
                } else {
                    if (!picBean.ifSelect) {//移除图片
                        bean.picList.remove(picBean)
                    }
                }
            }
        }
        implement { mvpView.refreshData() }//刷新显示选中图片
    }

    override fun getProjectId(): String {
        // Throws if the launching Intent carried no PROJECT_ID.
        return project_id!!
    }

    override fun getAllModel() {//获取当前巡检记录下的所有模块   和所有模块下选择了的图片
        implement { mvpView.loadingDialog(true) }
        model.get("获取巡检记录选择的模块",
            ApiManager.GET_PATROLS_MODELS + "?patrolId=" + patrol_id,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    JsonUtil.initGson()
                    val type: Type =
                        object : TypeToken<List<PatrolModelBean>>() {}.type
                    // Replaces the whole list, so selections made through setPic before this
                    // answer are dropped.
                    patrolModuleList = Gson().fromJson<MutableList<PatrolModelBean>>(
                        response.data.toString(),
                        type
                    )
                    implement { mvpView.showDataList(patrolModuleList) }
                }

                override fun onFailure(
                    call: Call,
                    e: Exception?,
                    retCode: Int,
                    retMsg: String?
                ) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + " " + retCode)
                }
            })
    }

    override fun generateReport() {//配置完成  生成诊断报告
        val postPatrolReportList =
            java.util.ArrayList<PostPatrolReportBean>()
        for (patrolModelBean in patrolModuleList) {
            val bean =
                PostPatrolReportBean()
            bean.projectId = patrolModelBean.projectId
            bean.patrolId = patrolModelBean.patrolId
            bean.modelId = patrolModelBean.modelId
            bean.name = patrolModelBean.name
            val idList = java.util.ArrayList<Int>()
            val camerIdList = java.util.ArrayList<Int>()
            // Modules with no pictures are still posted, but their id lists are left at
            // PostPatrolReportBean's defaults instead of empty lists.
            if (patrolModelBean.picList.size != 0) {
                //配置截取出id数组
                for (patrolPicBean in patrolModelBean.picList) {
                    // Example: pictures typed 1, 2, 1 with ids 5, 7, 9 give selectedModelPicIds
                    // [5, 9] and selectedLibPicIds [7]. Other types are skipped, and a null id on
                    // type 1 or 2 throws.
                    when (patrolPicBean.picType) {
                        1 -> {
                            idList.add(patrolPicBean.id!!)
                        }
                        2 -> {
                            camerIdList.add(patrolPicBean.id!!)
                        }
                    }
                }
                bean.selectedModelPicIds = idList
                bean.selectedLibPicIds = camerIdList
            }
            postPatrolReportList.add(bean)
        }
        // Logs the exact request body at error level.
        Timber.e("最终拼接json数据=" + Gson().toJson(postPatrolReportList))

        implement { mvpView.loadingDialog(true) }
        model.post(
            "json", "生成报告", ApiManager.POST_PATROL_REPORT,
            Gson().toJson(postPatrolReportList),
            object : ICallBack {
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    // The message and code are joined with no separator, unlike the load failure
                    // in getAllModel.
                    StringUtils.show(retMsg + retCode)
                }

                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    // The response data is parsed as FilesBean and handed to the view with the
                    // patrol id and title, so the report can be opened under the same name.
                    val bean = JsonUtil.GsonToBean(response.data.toString(), FilesBean::class.java)
                    implement { mvpView.openData(bean, patrol_id.toString(), title_name) }
                }
            })
    }
}
