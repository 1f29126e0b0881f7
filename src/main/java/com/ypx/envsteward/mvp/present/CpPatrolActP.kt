/*
 * Loads, deletes and reloads a company's patrol records for a view, and fetches the inspector-side
 * and company-side signature data for the inspection summary. setIntent must run first, because it
 * reads the company from the Intent and stores the id and name that every request URL and getter
 * uses. Each request hides the view's loading dialog when it finishes. On success it parses
 * response.data as a list of CpPatrolBean and hands it to showInfo; on failure it toasts the
 * message and code. A successful delete calls getCpInfoData again, so the view receives a fresh
 * list.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.CpPatrolBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.CpPatrolActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

class CpPatrolActP:BaseRxLifePresenter<CpPatrolActC.IView>(),CpPatrolActC.IPresenter {

    private val model=Model
    /**
     * Stay null until setIntent runs. The getters use !!, so calling them earlier throws.
     */
    private var company:CompanyBean?=null
    private var pwxkzCompanyId:String?=null
    private var title_name:String?=null

    override fun setIntent(intent: Intent) {
         val gsonStr=intent.getStringExtra("COMPANY")
        // The "COMPANY" extra must hold the company as JSON. If the extra is missing, gsonStr!!
        // throws before any field is set.
        company= JsonUtil.GsonToBean(gsonStr!!,CompanyBean::class.java)
        pwxkzCompanyId=company!!.pwxkzCompanyId
        title_name=company!!.name
        implement {
            mvpView.setTitleName(title_name!!)
        }
    }

    /**
     * Returns the id captured in setIntent, the same value the requests send to the server.
     */
    override fun pwxkzCompanyId():String{
        return pwxkzCompanyId!!
    }

    override fun getTitleName():String{
        return title_name!!
    }

    override fun getCpInfoData() {
        implement{
            mvpView.loadingDialog(true)
        }

        // With pwxkzCompanyId "42", the request goes to GET_PWXKZ_PATROLS_LIST +
        // "?pwxkzCompanyId=42".
        model.get("获取企业巡检记录",ApiManager.GET_PWXKZ_PATROLS_LIST+"?pwxkzCompanyId=${pwxkzCompanyId}",
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    JsonUtil.initGson()
                    // An anonymous TypeToken subclass keeps the generic List<CpPatrolBean> type,
                    // which a plain class literal would lose to erasure.
                    val listType = object : TypeToken<List<CpPatrolBean>>(){}.type
                    // response.data is turned into a string through the template, then parsed as a
                    // JSON array.
                    val infoList=Gson().fromJson<List<CpPatrolBean>>("${response.data}",listType)
                    implement {
                        mvpView.showInfo(infoList)
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    StringUtils.show(retMsg+" "+retCode)
                }
            })
    }

    override fun deletePatrol(patrolId: String) {
        implement{
            mvpView.loadingDialog(true)
        }
        // The patrol id goes in as a path segment, e.g. "/17", not as a query parameter.
        model.delete("删除企业巡检表",ApiManager.DELETE_PWXKZ_PATROLS+"/"+patrolId,
            object : ICallBack {
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show("${retMsg} ${retCode}")
                    implement{
                        mvpView.loadingDialog(false)
                    }
                }

                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    // reload the patrol list after a successful delete
                    if(response.code==0){
                        // Only code 0 counts as success. For any other code the dialog closes,
                        // with no message shown and no reload.
                        StringUtils.show(response.msg)
                        getCpInfoData()
                    }
                }

            })
    }

    override fun getSignPicA() {
        // The company id goes in as a path segment. The result is parsed and shown the same way as
        // the patrol list, through showInfo.
        model.get("获取检查总结监察人员签名文件",ApiManager.GET_PWXKZ_PATROLS_SUMMARY_INSPECTORSIGN_1+"/"+pwxkzCompanyId,
            object : ICallBack {

                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    JsonUtil.initGson()
                    val listType = object : TypeToken<List<CpPatrolBean>>(){}.type
                    val infoList=Gson().fromJson<List<CpPatrolBean>>("${response.data}",listType)
                    implement {
                        mvpView.showInfo(infoList)
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    StringUtils.show(retMsg+" "+retCode)
                }
            })
    }

    override fun getSignPicB() {
        // This matches getSignPicA, but it reads the company-side signature endpoint.
        model.get("获取检查总结单位人员签名文件",ApiManager.GET_PWXKZ_PATROLS_SUMMARY_COMPANYSIGN_1+"/"+pwxkzCompanyId,
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    JsonUtil.initGson()
                    val listType = object : TypeToken<List<CpPatrolBean>>(){}.type
                    val infoList=Gson().fromJson<List<CpPatrolBean>>("${response.data}",listType)
                    implement {
                        mvpView.showInfo(infoList)
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    implement{
                        mvpView.loadingDialog(false)
                    }
                    StringUtils.show(retMsg+" "+retCode)
                }
            })
    }
}
