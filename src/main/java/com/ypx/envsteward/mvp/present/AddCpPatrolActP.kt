/*
 * Backs the screen for creating or editing a company patrol checklist. setIntentData must run
 * first, because it sets the company id, the title and the record id, where "0" marks a new
 * record. getModel then loads an existing record's modules and passes them to getCanUseModel.
 * getCanUseModel fetches every module the company may use, appends a summary entry and marks which
 * entries start selected. showModelList holds all entries and useModelList the selected ones;
 * changeClick and ynSelectAll keep both in step with each entry's selected flag. addCpPatrol
 * validates the form and posts the ids of the selected entries.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.AddCpPatrolModelBean
import com.ypx.envsteward.data.bean.CpPatrolBean
import com.ypx.envsteward.data.bean.CpPatrolModuleBean1
import com.ypx.envsteward.data.bean.CpPatrolModuleBean2
import com.ypx.envsteward.data.request.PostAddCpPatrolBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.AddCpPatrolActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

import timber.log.Timber

/**
 *
 * des: 新增企业巡检表Present
 *
 */
class AddCpPatrolActP : BaseRxLifePresenter<AddCpPatrolActC.IView>(), AddCpPatrolActC.IPresenter {

    //接受传递来的巡检表id
    private var patrolCheckRecordId: String? = null

    //页面打开的类型
    private var titleName: String? = null
    //企业id 一般不会变
    private var pwxkzCompanyId: String? = null

    private val model = Model

    //所有的巡检模块
    private var showModelList = mutableListOf<AddCpPatrolModelBean>()

    //用户选中的model
    private var useModelList = mutableListOf<AddCpPatrolModelBean>()

    override fun setIntentData(intent: Intent) {
        pwxkzCompanyId = intent.getStringExtra("PwxkzCompanyId")
        titleName = intent.getStringExtra("TITLE")
        val patrolStr = intent.getStringExtra("cpPatrolBean")
        // Only an empty string takes the new-record branch; the record id then becomes "0", which
        // getModel and the posted request both read as a new record.
        if (patrolStr == "") {
            patrolCheckRecordId = "0"
        } else {
            val bean = JsonUtil.GsonToBean(patrolStr, CpPatrolBean::class.java)
            Timber.e("得到的值为===${Gson().toJson(bean)}")
            // The stored id is the text of the parsed bean's id, so a bean with id 12 gives "12"
            // and getModel fetches that record's detail.
            patrolCheckRecordId = bean.patrolCheckRecordId.toString()
            implement { mvpView.setData(bean) }
        }
        Timber.e("传递来的patrolid=$patrolCheckRecordId")
    }

    /**
     * Both getters throw if setIntentData has not stored a value, so they may only be called after
     * it.
     */
    override fun getPatrolId() = patrolCheckRecordId!!

    override fun getTitleName() = titleName!!

    override fun getModel() {
        when (patrolCheckRecordId) {
            //新增时没有已存在的model
            "0" -> getCanUseModel(ArrayList<CpPatrolModuleBean2>())
            else -> {
                implement { mvpView.loadingDialog(true) }
                // For an edit, the record's detail is fetched first and its modules are handed to
                // getCanUseModel, so the two requests run one after the other.
                model.get(
                    "获取企业当前巡检表已存在的model", ApiManager.GET_PWXKZ_PATROLS_DETAIL + "/" + patrolCheckRecordId,
                    object : ICallBack {
                        override fun onResponse(call: Call?, response: BaseReponseBean) {
                            implement { mvpView.loadingDialog(false) }
                            val mBean = JsonUtil.GsonToBean(
                                Gson().toJson(response.data),
                                CpPatrolModuleBean1::class.java
                            )

                            getCanUseModel(mBean.models)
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
        }
    }

    /**
     *  List<Model> 新建企业巡检时候传入值为：new ArrayList<CpPatrolModuleBean>()
     *  更新企业巡检时候传入值为：原有该企业的Model模块样式 mBean.getModels()
     */
    fun getCanUseModel(
        haveModelList: List<CpPatrolModuleBean2>
    ) {
        implement { mvpView.loadingDialog(true) }
        model.get(
            "新建检查记录时获取可以选择的模块范围列表", ApiManager.GET_PWXKZ_MODELS + "?pwxkzCompanyId=" + pwxkzCompanyId,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    //1.首先没有数据时候，直接一个list往全部模块  2.有数据时候，所有模块的数量比
                    JsonUtil.initGson()
                    // The payload is turned into text and parsed as a list; the TypeToken keeps
                    // the element type AddCpPatrolModelBean, which a plain class literal would
                    // lose to erasure.
                    val token = object : TypeToken<List<AddCpPatrolModelBean>>() {}.type
                    //全部model
                    showModelList = Gson().fromJson(response.data.toString(), token)
                    //添加这个一个默认的总结性专题
                    val bean = AddCpPatrolModelBean()
                    // The summary entry is marked checked, which is the flag that decides default
                    // selection and that ynSelectAll(false) leaves selected.
                    bean.name = SessionManager.Config.context!!.getString(R.string.string_cp_patrol_summary)
                    bean.checked = true
                    //不管什么情况下，都是先添加到尾部
                    showModelList.add(bean)
                    //遍历全部，拿到全部的值
                    for (allModel in showModelList) {
                        //已存在的model数量为0
                        if (haveModelList.isEmpty()) {
                            // With no existing modules, one inner pass selects exactly the entries
                            // whose checked is true, the summary among them, and the break ends
                            // the outer loop after that pass.
                            for (showModel in showModelList) {
                                if (showModel.checked == true) {
                                    showModel.selected = true
                                    //需要选中的
                                    useModelList.add(showModel)
                                } else {
                                    showModel.selected = false
                                }
                            }
                            break
                        } else {
                            //已存在的model列表
                            //总结性专题始终选中
                            if (allModel === bean) {
                                allModel.selected = true
                                useModelList.add(allModel)
                                continue
                            }
                            //已经存在的model都选中
                            for (haveModel in haveModelList) {
                                // Existing module ids are strings, so the entry's id is turned to
                                // text first: an entry id of 5 matches a stored "5".
                                if (haveModel.modelId == allModel.modelId.toString()) {
                                    //选中
                                    allModel.selected = true
                                    useModelList.add(allModel)
                                    break
                                }
                            }
                        }
                    }
                    implement { mvpView.showModel(showModelList) }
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

    /**
     * Checks run in order and stop at the first failure: name, then time, then module choice, so
     * only one message is shown.
     */
    override fun addCpPatrol(name: String, comment: String, scope: String, addTime: String) {
        //首要检查巡检表名
        if (name == "") {
            StringUtils.show("请输入巡检表名")
            return
        }
        if (addTime == "") {
            StringUtils.show("请选择添加时间")
            return
        }
        //是否选择了除总结性专题
        var ynChooud = false
        // Only selected entries with a modelId count, so choosing just the summary entry fails
        // this check and nothing is posted.
        for (i in useModelList) {
            if (i.selected!! && i.modelId != null) {
                ynChooud = true
            }
        }

        if (!ynChooud) {
           val  toast="请选择非“${SessionManager.Config.context!!.getString(
        R.string.string_cp_patrol_summary)}”的巡检模块"
            StringUtils.show(toast)
            return
        }
        val postAddCpPatrolBean =
            PostAddCpPatrolBean()
        //是否为新增，新增为“0”
        postAddCpPatrolBean.setPatrolCheckRecordId(patrolCheckRecordId)
        postAddCpPatrolBean.setPwxkzCompanyId(pwxkzCompanyId)
        postAddCpPatrolBean.setName(name)
        postAddCpPatrolBean.setDateTime(addTime)
        postAddCpPatrolBean.setScope(scope)
        postAddCpPatrolBean.setComment(comment)
        Timber.e("添加的巡检模块=${Gson().toJson(useModelList)}")
        // The posted list keeps only non-null ids, so entries without an id, such as the summary,
        // never reach the server as modules.
        val models = ArrayList<Int>()
        for (exportModule in useModelList) {
            if (exportModule.modelId != null) {
                models.add(exportModule.modelId!!)
            }
        }
        postAddCpPatrolBean.setModelIds(models)
        implement { mvpView.loadingDialog(true) }
        model.post(
            "form-data", "企业增加巡检表", ApiManager.POST_PWXKZ_PATROLS, postAddCpPatrolBean.toJson(),
            object : ICallBack {
                // On success the server's message is shown before the view is told the record was
                // saved.
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(response.msg)
                    implement { mvpView.addSucceed() }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement { mvpView.loadingDialog(false) }
                    StringUtils.show(retMsg + retCode)
                }
            })
    }

    //选择模块
    override fun changeClick(modelId: Int?) {
        // A null id is ignored, so entries without an id cannot be toggled here.
        if (modelId != null) {
            //取反选中效果
            for (allModel in showModelList) {
                if (allModel.modelId==modelId){
                    // Every entry with the matching id is flipped and then added to or removed
                    // from useModelList, so the flag and the list stay in step.
                    allModel.selected=!allModel.selected
                    if(allModel.selected){
                        useModelList.add(allModel)
                    }else if(!allModel.selected){
                        useModelList.remove(allModel)
                    }
                }
            }
            // The select-all box is ticked only when useModelList is as long as showModelList:
            // with four modules plus the summary, all five must be selected.
            if (useModelList.size==showModelList.size) {
                implement {
                    mvpView.changeCheckBox(true)
                }
            } else {
                implement {
                    mvpView.changeCheckBox(false)

                }
            }
            Timber.e("当前选中model数量--单个：${useModelList.size}")
        }
    }
    override fun ynSelectAll(yn: Boolean) {
        if (yn) {//全选
            // Selecting all rebuilds useModelList from empty, so no entry is added twice however
            // many were already selected.
            useModelList.clear()
            for (allModel in showModelList) {
                allModel.selected=true
                useModelList.add(allModel)
            }
        } else if (!yn) {//全部取消，除了总结性专题
            for (allModel in showModelList) {
                // Clearing skips entries whose checked is true, such as the summary, so they stay
                // selected and in the list; checked!! throws for an entry whose checked is null.
                if(!allModel.checked!!) {
                    allModel.selected=false
                    useModelList.remove(allModel)
                }
            }
        }
        Timber.e("当前选中model数量--全选：${useModelList.size}")
    }

}
