/*
 * Keeps a paged list of demo items filtered by the text given to setEdtInput. getDemoList fetches
 * pages of 20 and parses each JSON reply into demoList, which getDateList returns by reference.
 * The view then gets a showData code or noDataTip.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.DemoBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.DemoFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type
import android.net.Uri

class DemoFmP : BaseRxLifePresenter<DemoFmC.IView>(), DemoFmC.IPresenter {
    /**
     * Start index sent with the next request; after any non-empty page it equals demoList.size.
     */
    private var offset = 0
    private val model = Model
    private var demoList: MutableList<DemoBean> = ArrayList()
    private var edtInput: String = ""


    override fun setEdtInput(str: String) {
        edtInput = str
    }

    override fun getDateList(): MutableList<DemoBean> {
        return demoList
    }

    /**
     * "刷新" resets offset and clears the list before requesting, while other flags continue from
     * the current offset; a flag other than "刷新" or "加载" still appends data but triggers no view
     * callback.
     */
    override fun getDemoList(strFlag: String) {
        if (strFlag == "刷新") {
            offset = 0
            demoList.clear()
        }
        // Uri.encode escapes the search text, so a space goes out as %20; with offset 20 the query
        // ends "&offset=20&pageSize=20".
        model.get(
            "案例列表", ApiManager.GET_DEMO + "?name=" + Uri.encode(edtInput) + "&offset=" + offset.toString() + "&pageSize=20",
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val type: Type = object : TypeToken<MutableList<DemoBean>>() {}.type
                    val data = Gson().fromJson<MutableList<DemoBean>>(response.data!!.toString(), type)
                    if (data.size == 0) {
                        when (strFlag) {
                            "刷新" -> {
                                implement { mvpView.noDataTip() }
                            }
                            "加载" -> {
                                implement { mvpView.showData(2) }
                            }
                        }
                    } else {
                        demoList.addAll(data)
                        // Example: a 20-item first page sets offset to 20 and a 5-item next page
                        // to 25, while an empty page leaves it unchanged.
                        offset = demoList.size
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

                // The list and offset stay as they were, so a retry requests the same page.
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show(retMsg + retCode)
                    implement { mvpView.showData(4) }
                }
            }
        )
    }
}
