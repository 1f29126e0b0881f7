/*
 * Loads a paged list of RuleBean records with fileType=1 filtered by the search text, and builds
 * them up in one list that the view reads through dateList. Call setEdtInput before getRuleList so
 * the filter applies. The "刷新" flag starts over from offset 0, and "加载" appends the page at the
 * current offset. Each reply is parsed and reported to the view as a showData code or noDataTip.
 */
package com.ypx.envsteward.mvp.present

import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.RlLawFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type

class RlLawFmP : BaseRxLifePresenter<RlLawFmC.IView>(), RlLawFmC.IPresenter {
    private val model: Model = Model
    /**
     * The same instance is returned by dateList, so the view sees every clear and append.
     */
    private var rulerList: MutableList<RuleBean> = ArrayList()
    private var edtInput = ""
    /**
     * After any non-empty page this equals rulerList.size, so the next request starts just past
     * what is held.
     */
    private var offset: Int = 0

    override fun setEdtInput(str: String) {
        edtInput = str
    }

    override val dateList: MutableList<RuleBean> get() {
        return rulerList
    }

    override fun getRuleList(strFlag: String) {
        // Only "刷新" resets, so any other flag continues from the existing offset and list.
        if (strFlag == "刷新") {
            offset = 0
            rulerList.clear()
        }
        model.get(
            "法律法规====法律",
            ApiManager.GET_RULE + "?name=" + Uri.encode(edtInput) + "&offset=" + offset + "&pageSize=" + 20 + "&fileType=1",
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val type: Type = object : TypeToken<MutableList<RuleBean?>?>() {}.getType()
                    val pageRules: MutableList<RuleBean> = Gson().fromJson(response.data.toString(), type)
                    if (pageRules.size != 0) {
                        rulerList.addAll(pageRules)
                        // Taken from the list size, not increased by 20, so a short page of 7
                        // after 20 gives 27.
                        offset = rulerList.size
                        when (strFlag) {
                            "刷新" -> {
                                implement { mvpView.showData(1) }
                            }

                            "加载" -> {
                                implement { mvpView.showData(3) }
                            }
                        }
                    } else if (pageRules.size == 0) {
                        // A flag that is neither string changes nothing and notifies the view of
                        // nothing.
                        when (strFlag) {
                            "刷新" -> {
                                implement { mvpView.noDataTip() }
                            }

                            "加载" -> {
                                implement { mvpView.showData(2) }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    // Offset and list stay unchanged on failure, so calling again asks for the
                    // same page.
                    StringUtils.show(retMsg+" "+retCode)
                    implement { mvpView.showData(4) }
                }
            }
        )
    }
}
