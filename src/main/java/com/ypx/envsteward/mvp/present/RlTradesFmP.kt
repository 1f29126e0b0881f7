/*
 * Pages through the fileType 5 rule list at GET_RULE, 20 entries per request, using the search
 * text set by setEdtInput. A "刷新" call to getRuleList drops all held entries and restarts from
 * offset 0, while "加载" continues from the current offset. Parsed replies are appended to
 * rulerList, which the dateList property exposes directly. The view gets a status code: 1 or 3 for
 * new data, 2 or noDataTip when a page is empty, and 4 on failure.
 */
package com.ypx.envsteward.mvp.present

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.RlTradesFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class RlTradesFmP : BaseRxLifePresenter<RlTradesFmC.IView>(),
    RlTradesFmC.IPresenter {
    private var edtInput = ""
    private var offset = 0
    private var rulerList: MutableList<RuleBean> = mutableListOf()

    override fun setEdtInput(str:String) {
        this.edtInput = str
    }

    override val dateList: List<RuleBean> get() {
        return rulerList
    }

    override fun getRuleList(strFlag: String) {

        if (strFlag=="刷新") {
            offset=0
            rulerList.clear()
        }
        Model.get("法律法规====行业标准",
            ApiManager.GET_RULE + "?name=" + Uri.encode(edtInput)
                    + "&offset=" + offset.toString() + "&pageSize=20&fileType=5",
            object : ICallBack {
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show(retMsg + " " + retCode)
                    implement { mvpView.showData(4) }
                }

                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val type = object : TypeToken<List<RuleBean>>() {}.type
                    val list: List<RuleBean> = Gson().fromJson(response.data.toString(), type)
                    // An empty page adds nothing and keeps the offset; any flag other than the two
                    // handled leaves the view unnotified.
                    if (list.size == 0) {
                        when (strFlag) {
                            "刷新" -> implement { mvpView.noDataTip() }
                            "加载" -> implement { mvpView.showData(2) }
                        }
                    } else {
                        rulerList.addAll(list)
                        // Offset tracks the held count, so a refresh returning 20 entries makes
                        // the next load request offset=20.
                        offset = rulerList.size
                        when (strFlag) {
                            "刷新" -> implement { mvpView.showData(1) }
                            "加载" -> implement { mvpView.showData(3) }
                        }
                    }
                }

            }
        )
    }
}
