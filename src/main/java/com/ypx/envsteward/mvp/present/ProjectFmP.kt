/*
 * Presenter that pages a project list from the server, keeps the rows it has fetched, and turns
 * list menu actions into edit or delete. getProjectList either resets the list ("刷新") or appends
 * to it ("加载"), and moves offset to the current row count so the next request starts after the
 * rows already held. The view reads the same list through dateList and gets each result as a
 * showData number or a dedicated callback. Choosing edit stores the row position that
 * getEditPosition later returns.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.request.NullBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ProjectFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import java.lang.reflect.Type
import okhttp3.Call
import timber.log.Timber

class ProjectFmP : BaseRxLifePresenter<ProjectFmC.IView>(), ProjectFmC.IPresenter {
    private val model = Model
    /**
     * Row count already held, sent as the offset query value; the page size is fixed at 20.
     */
    private var offset = 0
    private var projectList: MutableList<ProjectBean> = arrayListOf()
    private var edtInput = ""
    /**
     * Returns the live list rather than a copy, so the view sees later appends and clears.
     */
    override val dateList: List<ProjectBean>
        get() = projectList

    override fun getProjectList(strFlag: String) {
        // Any other flag keeps offset and rows, so the request continues after the last row held.
        if (strFlag == "刷新") {
            offset = 0
            projectList.clear()
        }
        model.get(
                "获取项目列表",
                ApiManager.GET_PROJECT + "?name=" + edtInput + "&offset=" + offset.toString() + "&pageSize=20",
                object : ICallBack {

                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        JsonUtil.initGson()
                        // The TypeToken keeps the full List<ProjectBean> type, which Gson needs to
                        // build typed elements.
                        val type: Type = object : TypeToken<List<ProjectBean?>?>() {}.type
                        // The !! throws if the response has no data.
                        val list = Gson().fromJson<List<ProjectBean>>(response.data!!.toString(), type)
                        // An empty page sends noDataTip on refresh and showData(2) on load; any
                        // other flag gets no callback.
                        if (list.size == 0) {
                            when (strFlag) {
                                "刷新" -> {
                                    implement { mvpView.noDataTip() }
                                }
                                "加载" -> {
                                    implement { mvpView.showData(2) }
                                }
                            }
                        } else {
                            projectList.addAll(list)
                            // For example, a first page of 20 rows sets offset to 20, and a
                            // following page of 15 sets it to 35.
                            offset = projectList.size
                            when (strFlag) {
                                "刷新" -> {
                                    implement { mvpView.showData(1) }
                                }
                                "加载" -> {
                                    implement { mvpView.showData(3) }
                                }
                            }
                        }
                    }

                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        StringUtils.show("$retMsg $retCode")
                        // Every failure sends code 4 whatever the flag, and the list is left
                        // unchanged.
                        implement { mvpView.showData(4) }
                    }
                })
    }

    /**
     * Stays null until an edit is chosen.
     */
    private var editPosition:Int?=null
    override fun clickMenuBtn(position: Int, menuPosition: Int) {
        // The role is only logged; the !! calls throw if there is no session or user.
        val role = SessionManager.getDefault()!!.user!!.role
        // The position must index projectList, or this throws.
        val project = projectList[position]
        Timber.e("获取编辑项目1=${Gson().toJson(project)}")
        Timber.e("获取编辑项目权限=$role")
        judgeBtn(position, menuPosition, project)
    }

    private fun judgeBtn(position: Int, menuPosition: Int, project: ProjectBean) {
        // Any menuPosition other than 0 or 1 does nothing.
        when (menuPosition) {
            //编辑
            0 -> {
                implement { mvpView.editProject(project) }
                editPosition=position
            }
            //删除
            1 -> deleteProject(project)
        }
    }

    override fun getEditPosition(): Int {
        // Throws if no edit has been chosen yet.
        return editPosition!!
    }

    /**
     * 删除项目
     */
    private fun deleteProject(project: ProjectBean) {
        // The dialog is shown before the request and hidden in both callbacks.
        implement { mvpView.loadingDialog(true) }
        model.delete("删除项目", ApiManager.DELETE_PROJECT + project.projectId, object : ICallBack {

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                StringUtils.show(retMsg + " " + retCode)
                implement { mvpView.loadingDialog(false) }
            }

            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                // Only code 0 counts as success; projectList itself is not changed here.
                if (response.code != null) {
                    if (response.code == 0) {
                        StringUtils.show(response.msg)
                        implement { mvpView.delSucceed(project) }
                    }
                }
            }
        })
    }


    override fun refreshToken() {
        // Posts an empty NullBean body as form-data, and both callbacks ignore the result.
        model.post("form-data", "刷新token", ApiManager.POST_REFRESH_TOKEN, NullBean().toJson(), object : ICallBack {

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
            }

            override fun onResponse(call: Call?, response: BaseReponseBean) {
            }
        })
    }

}
