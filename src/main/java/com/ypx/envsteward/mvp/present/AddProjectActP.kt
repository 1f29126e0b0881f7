/*
 * Presents the add-or-edit project screen. setPj_id reads the PROJECT extra and decides between a
 * new project, with id "0", and editing an existing one. addProject then validates the three text
 * fields and posts them, with the picture's local path, through FileModel. setPj_id must run
 * before addProject, because project_id starts empty and only setPj_id sets it. pic may be
 * replaced in between through setPic.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.request.PostAddProjectBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.AddProjectActC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

import timber.log.Timber

class AddProjectActP : AddProjectActC.IPresenter, BaseRxLifePresenter<AddProjectActC.IView>() {

    private val fileModel = FileModel
    /**
     * Starts as "不刷新" and changes only after a successful post: to "刷新" when project_id was "0",
     * and to "编辑" otherwise.
     */
    private var addFlag = "不刷新"

    private var pic: PicFilesBean = PicFilesBean()
    override fun getPic() = pic
    override fun setPic(picFilesBean: PicFilesBean) { pic = picFilesBean }

    private var project_id = ""
    override fun getFlag(): String = addFlag

    private var editPJ = ""
    override fun setPj_id(intent: Intent) {
        // A missing PROJECT extra throws, while an empty string means a new project.
        val PJStr = intent.getStringExtra("PROJECT") ?: throw NullPointerException()
        if (PJStr == "") {
            project_id = "0"
        } else {
            val projectBean = JsonUtil.GsonToBean(PJStr, ProjectBean::class.java)
            Timber.e("编辑项目--pic=" + projectBean.pic)
            Timber.e("编辑项目--name=" + projectBean.name)
            Timber.e("编辑项目--base64=" + projectBean.base64)
            val picFilesBean = PicFilesBean()
            // An edited project must carry both pic and name, or this throws before project_id or
            // the view are updated.
            picFilesBean.url = projectBean.pic ?: throw NullPointerException()
            picFilesBean.name = projectBean.name ?: throw NullPointerException()
            pic = picFilesBean

            project_id = "${projectBean.projectId}"
            implement { mvpView.setOldData(projectBean) }
        }
        // Runs on both branches, so the view gets "0" for a new project or the real id for an
        // edit.
        implement { mvpView.setTitle(project_id) }
    }

    override fun getEditPj(): String = editPJ

    override fun addProject(name: String, introduction: String, comment: String) {
        if (name == "") {
            StringUtils.show("请输入项目名字")
            return
        }
        if (introduction == "") {
            StringUtils.show("请输入项简介")
            return
        }
        if (comment == "") {
            StringUtils.show("请输入项目备注")
            return
        }
        implement { mvpView.loadingDialog(true) }
        fileModel.post("新增/编辑项目", ApiManager.POST_ADD_PROJECT, PostAddProjectBean(project_id, name, introduction, comment, pic.localPath).toJson(), object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement { mvpView.loadingDialog(false) }
                // Keeps the server's data as text for getEditPj; a null data becomes the string
                // "null" through the template.
                editPJ = "${response.data}"
                StringUtils.show(response.msg)
                addFlag = if (project_id == "0")
                    "刷新"
                else "编辑"
                implement { mvpView.addSucceed() }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement { mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + retCode)
            }
        })
    }
}
