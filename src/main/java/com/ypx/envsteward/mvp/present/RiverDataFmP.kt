/*
 * Presenter for a paged list of river outlets: setCriteria stores the filters, getRiverOutletList
 * builds a GET query from them and appends each returned page to one shared list, and clickMenuBtn
 * acts on an entry of that list. The list and the offset together track paging state, so callers
 * should set criteria and then request with the refresh flag before loading further pages. Results
 * reach the view only through implement blocks.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.OutletBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.RiverDataFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import timber.log.Timber
import android.net.Uri

class RiverDataFmP: BaseRxLifePresenter<RiverDataFmC.IView>(), RiverDataFmC.IPresenter {
    private val model = Model
    private var riverOutletList: MutableList<OutletBean> = arrayListOf()
    /**
     * Returns the same list instance the presenter appends to, so the view sees every later page
     * and clear without re-reading.
     */
    override val dateList: List<OutletBean> get() {
        return riverOutletList
    }
    /**
     * Row offset of the next page, reset to 0 on refresh and set to the list size after each
     * non-empty page.
     */
    private var offset = 0
    private var mName: String = ""
    private var mDistricts: MutableList<String> = arrayListOf()
    private var mOutletType: String = ""
    private var mCorrectInfo: String = ""
    private var mRiver: String = ""
    private var mStatus: String = ""
    /**
     * The town argument is a JSON array string; an empty string clears the districts, and anything
     * else replaces them wholesale with the parsed list.
     */
    override fun setCriteria(name: String, town: String, outletType: String, correctInfoes: String,river:String, status:String
    )
    {
        if (town == "") {
            mDistricts.clear()
        } else {
            JsonUtil.initGson()
            val listOfLongsType = object : TypeToken<List<String?>?>() {}.type
            mDistricts = Gson().fromJson<List<String>?>(town, listOfLongsType) as MutableList<String>
            Timber.e("我的地址列表=${Gson().toJson(mDistricts)}")
        }
        mName = name
        mOutletType = outletType
        mCorrectInfo = correctInfoes
        mRiver = river
        mStatus = status
    }

    override fun getRiverOutletList(strFlag: String) {
        // Only this flag resets paging; any other flag appends to the current list at the current
        // offset.
        if (strFlag == "刷新") {
            offset = 0
            riverOutletList.clear()
        }
        val nameStr = "?name=${Uri.encode(mName)}"
        val riverStr = "&dischargedRiverName=${Uri.encode(mRiver)}"
        val outletTypeStr = "&outletTypeCode=$mOutletType"
        val correctInfoStr = "&correctInfo=$mCorrectInfo"
        val statusStr = "&status=$mStatus"
        val offsetStr = "&offset=$offset"

        var districtStr = ""
        // Each non-empty district becomes its own repeated parameter, e.g. ["A","","B"] gives
        // "&districts=A&districts=B"; empty entries are skipped.
        for (item in mDistricts) {
            if (item != "") {
                districtStr += "&districts=${Uri.encode(item)}"
            }
        }
        // Pages are fixed at 20 rows, and the offset parameter selects which slice the server
        // returns.
        model.get("入河口数据",
            ApiManager.GET_RIVER_OUTLET+nameStr+riverStr+districtStr+outletTypeStr+correctInfoStr+statusStr+offsetStr+"&pageSize=20", object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    JsonUtil.initGson()
                    val listOfLongsType = object : TypeToken<List<OutletBean>?>() {}.type
                    val dataBeanList = Gson().fromJson<List<OutletBean>>(response.data!!.toString(), listOfLongsType)
                    Timber.e("请求数量=${dataBeanList.size}")
                    // An empty page reaches the view as noDataTip on refresh or showData(2) on
                    // load; any other flag leaves the view untouched.
                    if (dataBeanList.size == 0) {
                        when (strFlag) {
                            "刷新" -> {
                                implement {
                                    mvpView.noDataTip()
                                }
                            }
                            "加载" -> {
                                implement {
                                    mvpView.showData(2)
                                }
                            }
                        }
                    } else {
                        riverOutletList.addAll(dataBeanList)
                        Timber.e("入水口数量为=${riverOutletList.size}")
                        // After two full pages the list holds 40 items, so the next load asks for
                        // offset 40.
                        offset = riverOutletList.size
                        when (strFlag) {
                            "刷新" -> {
                                implement {
                                    mvpView.showData(1)
                                }
                            }
                            "加载" -> {
                                implement {
                                    mvpView.showData(3)
                                }
                            }
                        }
                    }
                }

                // Failure shows the message with its code and sends showData(4) whatever the flag
                // was, leaving the list and offset unchanged.
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show(retMsg+" "+retCode)
                    implement { mvpView.showData(4) }
                }
            })
    }

    //编辑/删除菜单
    override fun clickMenuBtn(position: Int, menuPosition: Int) {
        // The position indexes riverOutletList directly, so it must match the order the view
        // shows.
        val item = riverOutletList[position]
        // An entry with this status is blocked only when the session user's userSource is "0";
        // other users go on to edit or delete.
        if(item.status == "已审核") {
            val role = SessionManager.getDefault()!!.user!!.userSource
            if (role == "0") {
                StringUtils.show("该入河口已审核")
                return
            }
        }
        // Menu positions other than 0 and 1 do nothing.
        when(menuPosition) {
            0-> {//编辑
                implement { mvpView.editRiverOutlet(item) }
            }
            1->{//删除
                deleteProject(item)
            }
        }
    }
    private fun deleteProject(outletBean: OutletBean) {
        // The loading dialog opened here is closed on both the failure and the response path.
        implement { mvpView.loadingDialog(true) }
        model.delete("删除入河口",
            ApiManager.DELETE_RIVER_OUTLET + outletBean.outletOfRiverId, object : ICallBack {
                override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                    StringUtils.show(retMsg+" "+retCode)
                    implement { mvpView.loadingDialog(false) }
                }
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement { mvpView.loadingDialog(false) }
                    val code = response.code
                    // Only code 0 counts as success; a null or other code closes the dialog
                    // without a message. The entry stays in riverOutletList; delSucceed hands it
                    // to the view.
                    if (code != null) {
                        if (code == 0) {
                            StringUtils.show(response.msg)
                            implement { mvpView.delSucceed(outletBean) }
                        }
                    }
                }
            })
    }
}
