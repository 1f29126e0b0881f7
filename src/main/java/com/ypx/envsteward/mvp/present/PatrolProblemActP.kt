/*
 * Presenter for a patrol record's problem list. It reads the project id, patrol id and title from
 * the launching Intent, loads the patrol's problems from the server and shows only the entries
 * whose four text fields are all filled. Before display, each shown entry copies its comment,
 * problems and proposals into the matching Old fields. On save, entries with any of the three
 * change flags set are mapped to request beans and posted back as a JSON array to the same
 * endpoint path. All view calls are wrapped in implement.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.R
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PatrolProblemBean
import com.ypx.envsteward.data.request.PostPatrolProblemBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.PatrolProblemActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber

class PatrolProblemActP : BaseRxLifePresenter<PatrolProblemActC.IView>(), PatrolProblemActC.IPresenter {
    private val model: Model = Model

    /**
     * Set in setIntentData; getProjectId throws if it is still null when called.
     */
    private var project_id: String? = null
    private var patrol_id: String? = null//任务id
    private var title_name: String = ""//title名称

    /**
     * 获取数据
     */
    private var dataList: List<PatrolProblemBean> = ArrayList()
    /**
     * Holds the entries that passed the completeness filter in getAllProblem; saveChangeItem scans
     * their change flags.
     */
    private var showList: MutableList<PatrolProblemBean> = ArrayList()
    /**
     * Reused buffer for changed entries, cleared at the start of every saveChangeItem call.
     */
    private val upList: MutableList<PatrolProblemBean> = ArrayList()

    override fun setIntentData(intent: Intent) {
        project_id = intent.getStringExtra("PROJECT_ID")
        patrol_id = intent.getStringExtra("PATROL_ID")
        // A missing or empty TITLE extra falls back to the string resource, which needs
        // SessionManager.Config.context to be non-null.
        title_name = if (intent.getStringExtra("TITLE") != null && intent.getStringExtra("TITLE") != "") {
            intent.getStringExtra("TITLE")!!
        } else {
            SessionManager.Config.context!!.getString(R.string.string_title_diagnostic_check)
        }
        implement { mvpView.setTitleName(title_name) }
    }

    override fun getProjectId(): String {
        return project_id!!
    }

    override fun getAllProblem() {
        implement { mvpView.loadingDialog(true) }
        // The patrol id is sent as the patrolId query parameter on the same path that upData posts
        // to.
        model.get("获取巡检记录问题列表"
                , ApiManager.GET_POST_PATROL_PROBLEMS + "?patrolId=" + patrol_id
                , object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    mvpView.loadingDialog(false)
                }
                JsonUtil.initGson()
                //数据类型
                val type = object : TypeToken<List<PatrolProblemBean>>() {}.type
                //解析
                dataList = Gson().fromJson(response.data.toString(), type)
                dataList.forEach {
                    // An entry is shown only if name, comment, problems and proposals are all
                    // non-null and non-empty, so one with problems equal to "" is dropped even
                    // when the other three are set.
                    if (it.name != null && it.name != "" && it.comment != null && it.comment != "" && it.problems != null && it.problems != ""
                            && it.proposals != null && it.proposals != "") {
                        //赋值旧字段
                        it.commentOld = it.comment
                        it.problemsOld = it.problems
                        it.proposalsOld = it.proposals
                        showList.add(it)
                    }
                }

                implement {
                    mvpView.showDataList(showList)
                }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement {
                    mvpView.loadingDialog(false)
                }
                StringUtils.show(retMsg +" "+retCode)

            }
        })
    }


    /**
     * 上传需要更改的字段
     */
    override fun saveChangeItem() {
        upList.clear()
        Timber.e("巡检记录=${Gson().toJson(showList)}")
        //找出需要上传的bean
        for (problemBean in showList) {
            // An entry is uploaded if at least one of commentFlag, problemsFlag or proposalsFlag
            // is true; if all three are false it is skipped.
            if (!problemBean.commentFlag && !problemBean.problemsFlag && !problemBean.proposalsFlag) {
                //都没有更改
            } else {
                upList.add(problemBean)
            }
        }
        Timber.e("需要上传的改变记录=${Gson().toJson(upList)}")
        // With no changed entries, the user gets a message and no request is sent.
        if (upList.size == 0) {
            StringUtils.show("无更改数据，不需要上传")
        } else {
            upData(upList)
        }

    }

    /**
     * Copies only id, contentId, the three text fields, result and name into the request bean, so
     * the flags and Old fields are never sent.
     */
    private fun upData(upList: List<PatrolProblemBean>) {
        val listData: MutableList<PostPatrolProblemBean> = ArrayList()
        for (bean in upList) {
            val upBean = PostPatrolProblemBean()
            upBean.id = bean.id
            upBean.contentId = bean.contentId
            upBean.comment = bean.comment
            upBean.problems = bean.problems
            upBean.proposals = bean.proposals
            upBean.result = bean.result
            upBean.name = bean.name
            listData.add(upBean)
        }
        // The list is serialized to a JSON array and posted with the json content mode; the
        // server's msg is shown on success.
        model.post("json", "上传修改巡检诊断结果"
                , ApiManager.GET_POST_PATROL_PROBLEMS
                , Gson().toJson(listData)
                , object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    mvpView.loadingDialog(false)
                }
                StringUtils.show(response.msg)

            }
            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement {
                    mvpView.loadingDialog(false)
                }
                StringUtils.show(retMsg+retCode)
            }
        })
    }
}
