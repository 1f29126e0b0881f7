/*
 * Backs a screen that adds or edits a patrol sheet for one project. setIntentData must run first:
 * it reads the project id and title, and it chooses add mode (patrol_id "0") or edit mode from the
 * CHECKBEAN extra. getModel then loads every module for the project into showModelList. In add
 * mode, modules already flagged hasProblem seed useModelList. In edit mode, all flags are cleared
 * and getPatrolModule re-flags and collects the modules linked to the patrol. changeClick keeps
 * flags and useModelList in step, and addProject checks the form and posts the chosen module ids.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.AddPjPatrolModelBean
import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.data.request.PostAddPatrolBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.AddPatrolActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

import timber.log.Timber

class AddPatrolActP : BaseRxLifePresenter<AddPatrolActC.IView>(), AddPatrolActC.IPresenter {
    private var project_id: String? = null
    /**
     * "0" means a new sheet; any other value is the id of the sheet being edited, and addProject
     * sends it as patrolId.
     */
    private var patrol_id: String? = null // 这个用来编辑和取得模块数据用的
    private var title_name: String? = null
    private val model: Model = Model

    /**
     * Replaced as a whole on each getModel response; its entries are the same objects that
     * useModelList holds, so a flag change shows through both lists.
     */
    var showModelList: List<AddPjPatrolModelBean> =
        ArrayList<AddPjPatrolModelBean>() // 显示的全部模块

    /**
     * Filled by getModel or getPatrolModule, then changed by changeClick; addProject requires at
     * least one entry.
     */
    var useModelList: MutableList<AddPjPatrolModelBean> =
        ArrayList<AddPjPatrolModelBean>() // 最终使用的添加的模块

    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        title_name = intent.getStringExtra("TITLE")

        var checkbean: CheckBean? = null
        val s = intent.getStringExtra("CHECKBEAN")
        // Only an empty string selects add mode, and the "0" it sets is what getModel compares to
        // pick the add or edit branch.
        if (s == "") {
            patrol_id = "0"
        } else {
            checkbean = JsonUtil.GsonToBean(s, CheckBean::class.java)
            Timber.e("得到的值为===" + Gson().toJson(checkbean))
            patrol_id = checkbean!!.patrolId.toString()

            // The view is given the parsed sheet only in edit mode, so it can fill its fields from
            // it.
            implement { mvpView.setData(checkbean) }
        }

        Timber.e("传递来的patrolid=$patrol_id")
    }

    override fun getPatrolId(): String{
        // Needs setIntentData to have set patrol_id first; a null here throws.
        return patrol_id!!
    }

    override fun getTitleName(): String {
        return title_name!!
    }

    // 获取模块
    override fun getModel() {
        // This dialog is closed in both the success and failure callbacks.
        implement { mvpView.loadingDialog(true) }
        model.get(
            "获取巡检的全部模块",
            ApiManager.GET_MODELS + "?projectid=" + project_id,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    val type = object : TypeToken<List<AddPjPatrolModelBean?>?>() {}.type
                    JsonUtil.initGson()
                    showModelList = Gson().fromJson(response.data.toString(), type)
                    // 添加时加入已选中的模块，编辑时先全部设为false
                    if (patrol_id == "0") {
                        // For example, if the server returns A(hasProblem=true) and B(false),
                        // useModelList becomes [A] and the view shows both with A ticked.
                        for (bean in showModelList){
                            if (bean.hasProblem!!){
                                useModelList.add(bean!!)
                            }
                        }
                        implement { mvpView.showModel(showModelList) }
                    } else { // 编辑 需要查询所有的所有的巡检列表 状态为1的设置为true
                        // Clearing every flag means only modules linked to this patrol end up
                        // ticked; showing the list waits until getPatrolModule returns.
                        for (bean in showModelList) {
                            bean.hasProblem = false
                        }
                        getPatrolModule() // 获取所有的模块信息
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + " " + retCode)
                }
            })
    }

    // 获取所有的模块信息
    fun getPatrolModule() {
        implement { mvpView.loadingDialog(true) }
        model.get(
            "获取编辑巡检表所有的模块信息",
            ApiManager.GET_PATROLS_MODELS + "?patrolId=" + patrol_id,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    val type = object : TypeToken<List<PatrolModelBean?>?>() {}.type
                    JsonUtil.initGson()
                    val list: List<PatrolModelBean> =
                        Gson().fromJson(response.data.toString(), type)
                    // Matches patrol modules to loaded modules by modelId, so a modelId listed
                    // twice in the response adds the same module to useModelList twice.
                    for (bean in list) {
                        for (model in showModelList) {
                            if (bean.modelId == model.modelId) {
                                model.hasProblem = true
                                useModelList.add(model)
                            }
                        }
                    }
                    implement { mvpView.showModel(showModelList) }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + " " + retCode)
                }
            })
    }

    override fun addProject(name: String, comment: String, scope: String, addTime: String) {
        // Checks run in order (name, time, scope, modules), and the first failure shows its prompt
        // and returns, so only one message appears.
        if (name == "") {
            StringUtils.show("请输入巡检表名")
            return
        }
        if (addTime == "") {
            StringUtils.show("请选择添加时间")
            return
        }
        if (scope == "") {
            StringUtils.show("请输入巡检范围")
            return
        }
        if (useModelList.size == 0){
            StringUtils.show("请选择巡检模块")
            return
        }
        val projectbean = PostAddPatrolBean()
        projectbean.projectId = project_id // 装置id
        projectbean.name = name // 巡检表名字
        projectbean.dateTime = addTime  //  添加时间
        projectbean.scope = scope // 巡检范围
        projectbean.comment = comment // 备注
        projectbean.patrolId = patrol_id // 当前巡检项目的id 编辑需要

        Timber.e("添加的巡检模块=" + Gson().toJson(useModelList))
        // Ids follow useModelList order, and each module must have a non-null modelId.
        val ids: MutableList<Int> = ArrayList()
        for (model in useModelList) {
            ids.add(model.modelId!!)
        }
        projectbean.modelIds = ids
        implement { mvpView.loadingDialog(true) }
        // Add and edit post to the same endpoint; the body's patrolId carries "0" or the existing
        // sheet id.
        model.post(
            "form-data",
            "增加巡检表",
            ApiManager.GET_PATROLS,
            projectbean.toJson(),
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(response.msg)
                    // The view is told of success only after a successful response, following the
                    // server's message.
                    implement { mvpView.addSucceed() }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + retCode)
                }
            })
    }

    override fun changeClick(modelId: Int) {
        for (model: AddPjPatrolModelBean in showModelList) {
            // Modules without an id are skipped, so they can never be toggled.
            if (model.modelId == null) {
                continue
            }
            if (model.modelId == modelId) {
                // hasProblem must be non-null. For example, clicking modelId 5 while its flag is
                // false sets it true and appends it to useModelList; a second click sets it false
                // and removes it.
                model.hasProblem = !model.hasProblem!!
                if (model.hasProblem == true) {
                    useModelList.add(model)
                } else if (model.hasProblem == false) {
                    useModelList.remove(model)
                }
            }
        }
        Timber.e("当前model：" + Gson().toJson(showModelList))
        Timber.e("当前model：" + Gson().toJson(useModelList))
    }
}
