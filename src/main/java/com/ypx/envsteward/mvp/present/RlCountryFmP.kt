/*
 * Presenter for a searchable rule list (fileType=3) that loads 20 records per request. setEdtInput
 * stores the search text for the next request. getRuleList with "刷新" resets the offset and the
 * list; with "加载" it appends the next page. rulerList is exposed through dateList as the same
 * instance, so the view sees appended items. Results reach the view as showData codes: 1
 * refreshed, 3 page appended, 2 nothing more, 4 failure; an empty refresh calls noDataTip instead.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.RlCountryFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import android.net.Uri

class RlCountryFmP:BaseRxLifePresenter<RlCountryFmC.IView>(), RlCountryFmC.IPresenter {
    private val model = Model
    internal var offset: Int = 0
    internal var rulerList: MutableList<RuleBean> = ArrayList()
    private var edtInput = ""
    override fun setEdtInput(str: String) {
        edtInput = str
    }
    /**
     * Returns the presenter's own list, not a copy, so an adapter holding it sees every addAll and
     * clear.
     */
    override val dateList: MutableList<RuleBean> get() {
        return rulerList
    }
    override fun getRuleList(strFlag: String) {
            // Any flag other than "刷新" keeps the current offset and list.
            if (strFlag=="刷新"){
                offset = 0
                rulerList.clear()
            }
            // offset counts records already held, not pages.
            model.get("法律法规====国家标准", ApiManager.GET_RULE + "?name=${Uri.encode(edtInput)}&offset=$offset&pageSize=20&fileType=3", object :
                ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val listType = object : TypeToken<List<RuleBean>>() {

                    }.type
                    val bean: List<RuleBean> = Gson().fromJson("${response.data}", listType)
                    // An empty page leaves offset and rulerList untouched. Flags other than the
                    // two handled ones produce no view callback.
                    if (bean.size==0){
                        when(strFlag){
                            "刷新"->{
                                implement{
                                    mvpView.noDataTip()
                                }
                            }
                            "加载"->{
                                implement{
                                    mvpView.showData(2)
                                }
                            }
                        }
                    }else{
                        rulerList.addAll(bean)
                        // Deriving offset from the list size keeps it aligned with short pages: 20
                        // + 7 records gives offset 27 for the next request.
                        offset = rulerList.size
                        when(strFlag){
                            "刷新"->{
                                implement {
                                    mvpView.showData(1)
                                }
                            }
                            "加载"->{
                                implement{
                                    mvpView.showData(3)
                                }
                            }
                        }
                    }
                }

                // A failure leaves the list and offset unchanged, so retrying requests the same
                // page again.
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show(retMsg + " " + retCode)
                    implement{
                        mvpView.showData(4)
                    }

                }
            })

    }

}
