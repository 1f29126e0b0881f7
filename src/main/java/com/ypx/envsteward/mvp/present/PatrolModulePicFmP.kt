/*
 * Presenter for a fragment that pages through the photos of one module of a patrol report and
 * accumulates them in patrolPicList. The view reads that list through getDateList and toggles
 * selections through changeClick. The three id setters must be called before getModulePic. A "刷新"
 * request clears the list and restarts at offset 0, while "加载" continues from offset. Each
 * non-empty page is tagged picType 1, appended, and offset becomes the accumulated count. Outcomes
 * reach the view as showData codes 1 (refresh), 2 (load found nothing more) and 3 (load returned
 * items or failed), or as noDataTip for an empty refresh.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.PatrolModulePicFmC
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call
import java.lang.reflect.Type

/**
 * @description：诊断检查选择照片
 */
class PatrolModulePicFmP : BaseRxLifePresenter<PatrolModulePicFmC.IView>(), PatrolModulePicFmC.IPresenter {
    override fun setProjectId(projectid: String) {
        project_id = projectid
    }

    override fun setPatrolId(patrolid: String) {
        patrol_id = patrolid
    }

    override fun setModuleId(moduleid: String) {
        module_id = moduleid
    }

    /**
     * Counts items already held, not pages, and is reset only by a refresh.
     */
    private var offset = 0
    private val model = Model
    private var project_id = ""
    private var patrol_id = ""
    private var module_id = ""
    private var patrolPicList = mutableListOf<PatrolPicBean>()
    /**
     * Returns the live list, so the view sees later clears, appends and selection changes.
     */
    override fun getDateList(): MutableList<PatrolPicBean> {
        return patrolPicList
    }

    /**
     * 分页获取巡检报告模块图片
     * @param strFlag 获取类型：刷新 或 加载
     */
    override fun getModulePic(strFlag: String) {
        // Any other flag keeps offset and the list and shows no loading dialog, although the
        // callbacks still dismiss one.
        if ("刷新" == strFlag) {
            implement { mvpView.loadingDialog(true) }
            offset = 0
            patrolPicList.clear()
        }
        // The page size is fixed at 40. For example, after two full pages offset is 80, so the
        // next load asks for offset=80.
        model.get("巡检报告模块图片", ApiManager.GET_PATROL_PIC + "?patrolId=" + patrol_id + "&modelId=" + module_id + "&offset=" + offset.toString() + "&pageSize=40&source=1",
                object : ICallBack {
                    override fun onResponse(call: Call?, response: BaseReponseBean) {
                        implement { mvpView.loadingDialog(false) }
                        JsonUtil.initGson()
                        val listType: Type = object : TypeToken<MutableList<PatrolPicBean>?>() {}.type
                        // response.data!! throws if the response carries no data.
                        val list: MutableList<PatrolPicBean> = Gson().fromJson<MutableList<PatrolPicBean>>(response.data!!.toString(), listType)
                        for (bean in list){
                            bean.picType=1
                        }
                        // An empty page leaves the list and offset unchanged. A flag other than
                        // "加载" or "刷新" reaches no view method.
                        if (list!!.size == 0) {
                            //没有更多数据
                            when (strFlag) {
                                "加载" -> {
                                    implement { mvpView.showData(2, list) }
                                }
                                "刷新" -> implement { mvpView.noDataTip() }
                            }
                        } else {
                            patrolPicList.addAll(list)
                            // Setting offset from the list size keeps it in step with what is
                            // stored, e.g. 40 after one page and 75 after a short second page of
                            // 35.
                            offset = patrolPicList.size
                            when (strFlag) {
                                "加载" -> implement { mvpView.showData(3, list) }
                                "刷新" -> implement { mvpView.showData(1, list) }
                            }
                        }
                    }

                    override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                        implement { mvpView.loadingDialog(false) }
                        StringUtils.show(retMsg + retCode)
                        // A failed refresh passes code 1 with the list that was cleared when the
                        // refresh began. A failed load passes code 3 with an empty list.
                        when (strFlag) {
                            "加载" -> implement { mvpView.showData(3, mutableListOf()) }
                            "刷新" -> implement { mvpView.showData(1, patrolPicList) }
                        }

                    }
                })

    }

    override fun changeClick(position: Int) {

        // position must index patrolPicList, otherwise an IndexOutOfBoundsException is thrown. The
        // flip is made on the shared bean itself.
        patrolPicList[position].ifSelect=!patrolPicList[position].ifSelect
    }

}
