/*
 * Drives a search screen: it keeps the query text, the search source taken from the launching
 * Intent, and one accumulated result list per source type. startSearch picks one of three
 * near-identical loaders by intentType; each builds a paged GET URL, parses the JSON list in the
 * callback, appends it to its list and tells the view which outcome occurred. A single offset
 * field, shared by all three loaders, carries paging state between calls. setIntentData and
 * setEdtInput must run before startSearch, or the request uses null types or an empty name.
 */
package com.ypx.envsteward.mvp.present

import android.net.Uri
import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DemoBean
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.MyManager
import com.ypx.envsteward.mvp.contract.SearchActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber
import java.lang.reflect.Type

class SearchActP : BaseRxLifePresenter<SearchActC.IView>(), SearchActC.IPresenter {

    /**
     * Both values are read from Intent extras; either is null when its extra is absent.
     */
    private var intentType: String? = null
    private var rulePage: String? = null

    private val model: Model = Model

    /**
     * Sent URL-encoded as the name query parameter on every request, so the text set here is what
     * the next refresh or load searches for.
     */
    private var edtInput = ""

    private var projectList: MutableList<ProjectBean> = mutableListOf()
    private var rulerList: MutableList<RuleBean> = mutableListOf()
    private var demoList: MutableList<DemoBean> = mutableListOf()

    override fun setIntentData(intent: Intent) {
        intentType = intent.getStringExtra("INTENT_TYPE")
        rulePage = intent.getStringExtra("RULE_PAGE")
    }

    override fun setEdtInput(str: String) {
        edtInput = str
    }

    /**
     * These return the live lists rather than copies, so the view sees each later clear and
     * append.
     */
    override fun getProjectList() = projectList
    override fun getRuleList() = rulerList
    override fun getDemoList() = demoList

    /**
     * strFlag "刷新"是从顶部下拉刷新
     *         "加载"是底部加载更多
     */
    override fun startSearch(strFlag: String) {

        Timber.e("执行搜索----$strFlag")

        // Any intentType other than the three known labels, including null, only shows a message
        // and sends no request.
        when (intentType) {
            "项目" -> getProject(strFlag)
            "法律法规" -> getRule(strFlag)
            "案例" -> getDemo(strFlag)
            else -> StringUtils.show("来源未知")
        }


    }

    /**
     * The next page's start index, reset to zero on refresh and set to the list size after each
     * non-empty page.
     */
    private var offset = 0

    /**
     * 项目
     *
     * @param strFlag
     */
    private fun getProject(strFlag: String) {

        // A refresh starts from the first page with an empty list; a load keeps both and continues
        // from the current offset.
        if (strFlag == "刷新") {
            offset = 0
            projectList.clear()
        }

        model.get("获取项目列表",
            ApiManager.GET_PROJECT + "?name=${Uri.encode(edtInput)}&offset=$offset&pageSize=20",
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {

                    JsonUtil.initGson()
                    // An anonymous TypeToken subclass keeps the generic List<ProjectBean> type at
                    // runtime, so Gson builds typed elements.
                    val type: Type = object : TypeToken<List<ProjectBean>>() {}.getType()
                    val lists = Gson().fromJson<List<ProjectBean>>(response.data!!.toString(), type)

                    
                    // An empty page on refresh means the search found nothing; on load it means
                    // there are no further pages.
                    if (lists.isEmpty()) {
                        when (strFlag) {
                            "刷新" -> implement { mvpView.noDataTip() }
                            "加载" -> implement { mvpView.showData(2) }
                            else -> {}
                        }
                    } else {
                        projectList.addAll(lists)
                        // For example, after a refresh returns 20 items the offset becomes 20, so
                        // the next load requests offset=20&pageSize=20.
                        offset = projectList.size
                        when (strFlag) {
                            "刷新" -> implement { mvpView.showData(1) }
                            "加载" -> implement { mvpView.showData(3) }
                            else -> {}
                        }
                    }
                }

                // Every failure shows the server message and code, then reports outcome 4 to the
                // view whichever flag was used.
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show("$retMsg $retCode")
                    implement { mvpView.showData(4) }
                }
            }
        )
    }

    /**
     * 法律法规
     * @param strFlag
     */
    private fun getRule(strFlag: String) {

        if (strFlag == "刷新") {
            offset = 0
            rulerList.clear()
        }


        // The rule-type fragment from MyManager is appended after pageSize, and rulePage must be
        // non-null here because of the !! assertion.
        model.get("法律法规====法律",
            ApiManager.GET_RULE + "?name=${Uri.encode(edtInput)}&offset=$offset&pageSize=20" +
                    MyManager.getRuleType(rulePage!!),
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val type: Type = object : TypeToken<List<RuleBean>>() {}.getType()
                    val lists = Gson().fromJson<List<RuleBean>>(response.data.toString(), type)

                    if (lists.isEmpty()) {
                        when (strFlag) {
                            "刷新" -> implement { mvpView.noDataTip() }
                            "加载" -> implement { mvpView.showData(2) }
                            else -> {}
                        }
                    } else {
                        rulerList.addAll(lists)
                        // The offset is taken from the rule list size, so paging continues from
                        // the count of rules already held.
                        offset = rulerList.size
                        when (strFlag) {
                            "刷新" -> implement { mvpView.showData(1) }
                            "加载" -> implement { mvpView.showData(3) }
                            else -> {}
                        }
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show("$retMsg $retCode")
                    implement { mvpView.showData(4) }
                }
            }
        )
    }

    /**
     * 案例列表
     *
     * @param strFlag
     */
    private fun getDemo(strFlag: String) {
        // Same refresh reset as the other loaders, applied to the case list.
        if (strFlag == "刷新") {
            offset = 0
            demoList.clear()
        }

        model.get("案例列表",
            ApiManager.GET_DEMO + "?name=${Uri.encode(edtInput)}&offset=$offset&pageSize=20"
            , object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {

                    JsonUtil.initGson()

                    val type: Type = object : TypeToken<List<DemoBean>>() {}.getType()
                    val lists = Gson().fromJson<List<DemoBean>>(response.data!!.toString(), type)


                    if (lists.isEmpty()) {
                        when (strFlag) {
                            "刷新" -> implement { mvpView.noDataTip() }
                            "加载" -> implement { mvpView.showData(2) }
                            else -> {}
                        }
                    } else {
                        demoList.addAll(lists)
                        // Same paging rule: after 40 cases have accumulated, the next load asks
                        // for offset=40.
                        offset = demoList.size
                        when (strFlag) {
                            "刷新" -> implement { mvpView.showData(1) }
                            "加载" -> implement { mvpView.showData(3) }
                            else -> {}
                        }
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show("$retMsg $retCode")
                    // Failure outcome 4 matches the project and rule loaders, so the view handles
                    // errors the same way for all three sources.
                    implement { mvpView.showData(4) }
                }
            })
    }

}
