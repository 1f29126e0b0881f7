/*
 * Lets the user pick execution-report modules for a patrol record and then submit that selection.
 * setIntentData has to run before the other calls, because the company id and patrol id it stores
 * go into the query string that getModel builds. getModel sorts the fetched groups into quarterly
 * and yearly lists and passes them to the view. changeClick flips items in those lists and keeps
 * useModelList in step with them, and addCpPatrol posts the ids of the selected items. Each
 * request shows the loading dialog and hides it again in both callbacks.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.AddCpReportModelBean1
import com.ypx.envsteward.data.bean.AddCpReportModelBean2
import com.ypx.envsteward.data.request.PostAddCpReportBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.AddCpReportActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

import timber.log.Timber

class AddCpReportActP : BaseRxLifePresenter<AddCpReportActC.IView>(), AddCpReportActC.IPresenter {

    private val model = Model
    private var pwxkzCompanyId: String? = null
    private var summaryType:String? = null
    private var patrolCheckRecordId: String? = null
    private var title_name: String? = null

    /**
     * Holds the current selection, which is the items whose hasProblem is true. These are the same
     * objects held by the two display lists.
     */
    private val useModelList = mutableListOf<AddCpReportModelBean2>()
    var showModelQuarterList = mutableListOf<AddCpReportModelBean2>()
    var showModelYearList = mutableListOf<AddCpReportModelBean2>()

    override fun setIntentData(intent: Intent) {
        pwxkzCompanyId = intent.getStringExtra("PwxkzCompanyId")
        summaryType = intent.getStringExtra("summary_type")
        title_name = intent.getStringExtra("TITLE")
        // An empty patrol_id becomes "0". A missing extra stays null, and the query string then
        // contains the text "null".
        patrolCheckRecordId = if (intent.getStringExtra("patrol_id") == "") {
            "0"
        } else {
            intent.getStringExtra("patrol_id")
        }
        Timber.e("传递来的patrolid=$patrolCheckRecordId")
    }

    override fun getSummaryType(): String? {
        return summaryType
    }

    override fun getModel() {
        implement {
            mvpView.loadingDialog(true)
        }
        model.get("获取执行报告可添加的模块",  ApiManager.POST_GET_PWXKZ_PATROLS_REPORTS+ "?pwxkzCompanyId=" + pwxkzCompanyId+ "&patrolId=" + patrolCheckRecordId,
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement {
                            mvpView.loadingDialog(false)
                        }
                        JsonUtil.initGson()
                        val type = object : TypeToken<List<AddCpReportModelBean1>>() {
                        }.type // 定义数据类型
                        // The response data is turned back into a string and parsed as a list of
                        // type groups.
                        val list: MutableList<AddCpReportModelBean1> = Gson().fromJson(response.data.toString(), type) // 将list的内容填充进去
                        for (bean in list){
                            // Groups with any other type string are skipped. If a type appears
                            // twice, the later group replaces the earlier one. A type that is
                            // absent leaves its list as it was.
                            when(bean.type){
                                "季报" ->{
                                    // The bean's own list is assigned, not a copy, so later
                                    // toggles change the objects the view received.
                                    showModelQuarterList = bean.reports
                                    Timber.e("季报大小1=${showModelQuarterList.size}")
                                } "年报" ->{
                                    showModelYearList = bean.reports
                                    Timber.e("年报大小1=${showModelYearList.size}")
                                }
                            }
                        }
                        Timber.e("季报大小2=${showModelQuarterList.size}")
                        Timber.e("年报大小2=${showModelYearList.size}")
                        implement {
                            mvpView.showModel(showModelQuarterList, showModelYearList)
                        }
                    }

                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        implement {
                            mvpView.loadingDialog(false)
                        }
                        StringUtils.show(retMsg + " " + retCode)
                    }
                })
    }

    override fun addCpPatrol() {
        // With nothing selected, a toast is shown and no request is sent.
        if (useModelList.size == 0) {
            StringUtils.show("请选择巡检模块")
            return
        }
        Timber.e("添加的巡检模块=${Gson().toJson(useModelList)}")
        val mPostDocumentBean = PostAddCpReportBean()
        mPostDocumentBean.patrolCheckRecordId = patrolCheckRecordId
        val ids = mutableListOf<Int>()
        for (bean in useModelList){
            // A selected item without a checkItemId throws here, before the loading dialog appears
            // or anything is posted.
            ids.add(bean.checkItemId ?: throw NullPointerException())
        }
        mPostDocumentBean.checkItemIds = ids
        implement {
            mvpView.loadingDialog(true)
        }
        // This uses the same endpoint as getModel, but as a POST carrying the JSON-serialised
        // bean.
        model.post("form-data", "企业增加执行报告", ApiManager.POST_GET_PWXKZ_PATROLS_REPORTS, mPostDocumentBean.toJson(), object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    mvpView.loadingDialog(false)
                }
                StringUtils.show(response.msg)
                implement {
                    mvpView.addSucceed()
                }
            }

            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                implement {
                    mvpView.loadingDialog(false)
                }
                // Unlike getModel's failure path, the message and code are joined with no space
                // between them.
                StringUtils.show(retMsg + retCode)
            }
        })
    }

    /**
     * Flips hasProblem on every item in the named list whose checkItemId matches, then adds it to
     * the selection or removes it. For example, item 5 in the quarterly list goes from false to
     * true and is added; a second click turns it false and removes it. An unknown reportType
     * changes nothing.
     */
    override fun changeClick(reportType: String, checkItemId: Int) {
        when(reportType){
            "季报"-> {
                for(bean in showModelQuarterList){
                    if (bean.checkItemId == checkItemId){
                        bean.hasProblem = bean.hasProblem.not()
                        if (bean.hasProblem){
                            useModelList.add(bean)
                        } else if (!bean.hasProblem){
                            // remove takes out the first element equal to the bean, so repeated
                            // clicks do not pile up entries.
                            useModelList.remove(bean)
                        }
                    }
                }
            }

            "年报"-> {
                for(bean in showModelYearList){
                    if (bean.checkItemId == checkItemId){
                        bean.hasProblem = bean.hasProblem.not()
                        if (bean.hasProblem){
                            useModelList.add(bean)
                        } else if (!bean.hasProblem){
                            useModelList.remove(bean)
                        }
                    }
                }
            }
        }
        Timber.e("当前model----111：${Gson().toJson(showModelQuarterList)}")
        Timber.e("当前model----111：${showModelQuarterList.size}")
        Timber.e("当前model----222：${Gson().toJson(showModelYearList)}")
        Timber.e("当前model----222：${showModelYearList.size}")
        Timber.e("当前model----333：${Gson().toJson(useModelList)}")
        Timber.e("当前model----333：${useModelList.size}")
    }
}
