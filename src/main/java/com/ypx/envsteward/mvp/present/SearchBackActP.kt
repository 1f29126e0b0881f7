/*
 * Fetches the outlet choice parameters for the search-back screen. It also keeps the screen's
 * chosen type code, status list and search locations, which the view stores and reads back.
 * getChoiceParams shows a loading dialog and issues a GET through Model. On either outcome it
 * hides the dialog first, then either passes the parsed ChoiceParamsBean to the view or shows the
 * error text. The other methods only set and return plain fields, with no request involved.
 */
package com.ypx.envsteward.mvp.present

import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.ChoiceParamsBean
import com.ypx.envsteward.data.bean.StatusesBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.SearchBackActC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class SearchBackActP : BaseRxLifePresenter<SearchBackActC.IView>(), SearchBackActC.IPresenter {

    private var model = Model
    /**
     * This is an empty string until setTypeCode is called; getTypeCode returns it unchanged.
     */
    private var outletTypeCode = ""
    private var mStatusesList: List<StatusesBean> = mutableListOf()
    private var mLocalList: List<String> = mutableListOf()

    /**
     * The type argument is not sent with the request; it is passed back unchanged, with the
     * result, to showChoiceParams.
     */
    override fun getChoiceParams(type: String) {
        implement {
            getMvpView().loadingDialog(true)
        }
        model.get("获取基本选择参数", ApiManager.GET_OUTLET_RIVERS_PARAMS, object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    getMvpView().loadingDialog(false)
                }
                // The string template turns response.data into text, and that text is parsed as
                // JSON into a ChoiceParamsBean.
                val gson = JsonUtil.GsonToBean("${response.data}", ChoiceParamsBean::class.java)
                implement {
                    getMvpView().showChoiceParams(type, gson)
                }
            }

            override fun onFailure(
                call: Call,
                e: Exception?,
                retCode: Int,
                retMsg: String?
            ) {
                implement {
                    getMvpView().loadingDialog(false)
                }
                // The toast shows the message, then a space, then the code; for example, "timeout"
                // and 500 give "timeout 500".
                StringUtils.show("$retMsg $retCode")
            }
        })
    }

    override fun setTypeCode(code: String) {
        outletTypeCode  = code
    }

    override fun getTypeCode(): String {
        return outletTypeCode
    }

    override fun setStatueseList(statusesList: List<StatusesBean>) {
        // This stores the caller's list reference as is, so the getter returns that same list.
        mStatusesList = statusesList
    }

    override fun getStatueseList(): List<StatusesBean> {
        return mStatusesList
    }

    override fun setSearchLocal(list: List<String>) {
        mLocalList = list
    }

    override fun getSearchLocal(): List<String> {
        return mLocalList
    }

}
