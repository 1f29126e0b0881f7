/*
 * Loads a paged, filtered list of outlets from the server, keeps the accumulated rows, and handles
 * edit and delete actions picked from an item menu. setCriteria stores the filters.
 * getRiverOutletList turns them into a query string, appends each page to the shared list and
 * tells the view the outcome through showData codes. clickMenuBtn either records the row being
 * edited or opens a confirmation dialog that leads to deleteProject. Criteria should be set before
 * fetching, and getEditPosition should be read only after an edit was chosen.
 */
package com.ypx.envsteward.mvp.present

import android.app.Activity
import android.net.Uri

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.OutletBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ZengOutletDataFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import okhttp3.Call

import timber.log.Timber

class ZengOutletDataFmP:
    BaseRxLifePresenter<ZengOutletDataFmC.IView>(),
    ZengOutletDataFmC.IPresenter{
    private val model = Model
    private var offset=0
    /**
     * The view reads this same list object through dateList, so every append made by a fetch is
     * visible to it.
     */
    private var riverOutletList: MutableList<OutletBean> = mutableListOf<OutletBean>()
    /**
     * Stays null until menu item 0 is chosen, so getEditPosition's !! throws if it is called
     * before any edit selection.
     */
    private var editPosition:Int? = null
    private var mName=""
    private var mTownList:MutableList<String> = mutableListOf<String>()
    private var mOutletType=""
    private var mCorrectInfoes=""
    private var mRiver=""
    private var mStatus=""

    override val dateList: MutableList<OutletBean> get() {
        return riverOutletList
    }

    /**
     * The town argument is a JSON array of names. An empty string clears the district filter.
     */
    override fun setCriteria(name: String, town: String, outletType: String, correctInfoes: String, river: String, status: String) {
        if(town==""){
            mTownList.clear()
        }else{
            JsonUtil.initGson()
            val token= object : TypeToken<MutableList<String>>() {}.type
            // Replaces the list object itself, so each call resets the districts rather than
            // adding to them.
            mTownList= Gson().fromJson(town,token)
            Timber.e("我的地址列表="+Gson().toJson(mTownList))
        }

        mName=name
        mOutletType=outletType
        mCorrectInfoes=correctInfoes
        mRiver=river
        mStatus=status
    }

    override fun getRiverOutletList(strFlag:String) {
        // "刷新" restarts from offset 0 with an empty list. Any other flag keeps both and fetches
        // the next page.
        if(strFlag.equals("刷新")){
            offset=0
            riverOutletList.clear()
        }
        // Only the name, river and district values are URL-encoded. The type, correction, status
        // and offset values go into the URL as given.
        val param1="?name=${Uri.encode(mName)}"
        val param2="&dischargedRiverName=${Uri.encode(mRiver)}"

        var param3=""
        // Each non-empty town becomes its own districts parameter. For example, ["A","B"] yields
        // &districts=A&districts=B.
        mTownList.forEach {
            if(it!="" && it!=null){
                param3+="&districts=${Uri.encode(it)}"
            }
        }
        val param4="&outletTypeCode=$mOutletType"
        val param5="&correctInfo=$mCorrectInfoes"
        val param6="&status=$mStatus"
        val param7="&offset=$offset"
        model.get("获取增城排污口数据进行列表展示",
            ApiManager.GET_RIVER_OUTLET+param1+param2+param3+param4+param5+param6+param7+"&pageSize=20",
            object : ICallBack {
                override fun onResponse(call: Call?, response: BaseReponseBean) {
                    implement {
                        mvpView.loadingDialog(false)
                    }
                    JsonUtil.initGson()
                    val token = object : TypeToken<MutableList<OutletBean>>() {}.type
                    // The response data is parsed as a JSON list of OutletBean. The !! throws if
                    // data is null.
                    val data=Gson().fromJson<MutableList<OutletBean>>(response.data!!.toString(),token)
                    Timber.e("请求数量="+data.size)
                    // For an empty page, "刷新" reports no data and "加载" sends code 2. Any other
                    // flag sends nothing to the view.
                    if(data.size==0){
                        when(strFlag){
                            "刷新"->{
                                implement {
                                    mvpView.noDataTip()
                                }
                            }
                            "加载"->{
                                implement {
                                    mvpView.showData(2)
                                }
                            }
                        }
                    }else{
                        riverOutletList.addAll(data)
                        Timber.e("入水口数量为="+riverOutletList.size)
                        // The offset follows the list size. After two full pages of 20 rows, the
                        // next request asks for offset 40.
                        offset=riverOutletList.size
                        when(strFlag){
                            "刷新"->{
                                implement {
                                    mvpView.showData(1)
                                }
                            }
                            "加载"->{
                                implement {
                                    mvpView.showData(3)
                                }
                            }
                        }
                    }

                }

                // A failed request shows the message with its code and sends code 4, whichever
                // flag was used.
                override fun onFailure(
                    call: Call,
                    e: Exception?,
                    retCode: Int,
                    retMsg: String?
                ) {
                    StringUtils.show("$retMsg $retCode")
                    implement {
                        mvpView.showData(4)
                    }
                }

            })
    }
    override fun getEditPosition(): Int {
        return editPosition!!
    }
    override fun clickMenuBtn(activity: Activity, position: Int, menuPosition: Int) {
        val bean=riverOutletList[position]
        // Rows whose status is "已审核" are blocked only for users whose userSource is "0". Other
        // users reach the menu action.
        if(bean.status=="已审核"){
            if(SessionManager.getDefault()!!.user!!.userSource=="0"){
                StringUtils.show("该排污口已审核")
                return
            }
        }
        // Menu index 0 edits and index 1 deletes. Any other index does nothing.
        when(menuPosition){
            0->{
                implement {
                    mvpView.editRiverOutlet(bean)
                }
                // Saved after the view is told, and read back through getEditPosition.
                editPosition=position
            }
            1->{
                DialogUtils.delDataTipDialog(activity, object :
                    DialogUtils.DeleteData {
                    override fun del() {
                        deleteProject(bean)
                    }

                }).show()

            }
        }
    }
    /**
     * Shows the loading dialog, then sends a DELETE request to the outlet endpoint with the row's
     * outletOfRiverId appended as a path segment.
     */
    private fun deleteProject(bean: OutletBean) {
        implement {
            mvpView.loadingDialog(true)
        }
        //增城删除排污口
        model.delete("增城删除排污口", ApiManager.DELETE_OUTLET_RIVER+"/"+bean.outletOfRiverId, object:
            ICallBack {
            override fun onFailure(
                call: Call,
                e: Exception?,
                retCode: Int,
                retMsg: String?
            ) {
                StringUtils.show("$retMsg $retCode")
                implement {
                    mvpView.loadingDialog(false)
                }
            }

            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement {
                    mvpView.loadingDialog(false)
                }
                // Only code 0 counts as success. Any other code just hides the dialog. This
                // presenter's list is not changed here; the view receives the bean through
                // delSucceed.
                if(response.code!=null && response.code==0){
                    StringUtils.show(response.msg)
                    implement {
                        mvpView.delSucceed(bean)
                    }
                }
            }

        })
    }
}
