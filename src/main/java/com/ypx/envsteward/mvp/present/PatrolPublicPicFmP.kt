/*
 * Fetches patrol attachment pictures page by page into a list the presenter keeps, and uploads a
 * local picture as a new attachment. The three id setters must run before getModulePic, because
 * their values go into the query string. A refresh resets the offset and the list. Each page is
 * parsed, every item is tagged picType 2, and the page is kept behind a single header entry of
 * picType 3, then passed to the view with a mode code. upPic posts a local file path and hands the
 * returned picture to the view without touching the presenter's own list.
 */
package com.ypx.envsteward.mvp.present

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.BaseReponseBean
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.data.request.PostPicBean
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.mvp.contract.PatrolPublicPicFmC
import com.ypx.envsteward.mvp.model.FileModel
import com.ypx.envsteward.mvp.model.ICallBack
import com.ypx.envsteward.mvp.model.Model
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils
import okhttp3.Call

class PatrolPublicPicFmP : BaseRxLifePresenter<PatrolPublicPicFmC.IView>(),
    PatrolPublicPicFmC.IPresenter {

    /**
     * Count of server items received so far; it is sent as the offset parameter and reset only on
     * refresh.
     */
    private var offset = 0

    private val fileModel = FileModel

    //接口调用对象
    private val model = Model

    //项目id
    private var project_id: String = ""

    private var patrol_id: String = ""

    private var module_id: String = ""

    //设置项目id
    override fun setProjectId(projectid: String) {
        project_id = projectid
    }

    override fun setPatrolId(patrolid: String) {
        patrol_id = patrolid
    }

    override fun setModuleId(moduleid: String) {
        module_id = moduleid
    }

    // 巡检报告实体集合
    private var patrolPicList: MutableList<PatrolPicBean> = ArrayList()
    //数据列表
    override val dateList: List<PatrolPicBean> get() {
        // Returns the live mutable list itself, so the view sees later appends and clears.
        return patrolPicList
    }


    override fun getModulePic(strFlag: String) {
        // Only the exact refresh flag resets paging; any other flag keeps the offset and appends
        // to the list.
        if (strFlag == "刷新") {
            offset = 0
            patrolPicList.clear()
        }

        // Page size is fixed at 40, so a page shorter than 40 is likely the last one.
        model.get("巡检报告附件图片", ApiManager.GET_PATROL_PIC+"?patrolId="+patrol_id+"&modelId="+module_id+"&offset="+offset.toString()+"&pageSize=40&source=2", object : ICallBack {
            override fun onResponse(call: Call?, response: BaseReponseBean) {

                JsonUtil.initGson()
                val type = object : TypeToken<List<PatrolPicBean>>() {
                }.type
                //填充 实体
                val list = Gson().fromJson<List<PatrolPicBean>>(response.data!!.toString(), type)

                for (bean in list){
                    bean.picType = 2
                }

                // A header entry is put at index 0 when the list is empty or starts with something
                // else, so a refresh that returns 5 items gives [header, 5 items]: size 6, with
                // offset 5.
                if (patrolPicList.size == 0) {
                    val topBean = PatrolPicBean()
                    topBean.picType = 3
                    patrolPicList.add(0,topBean)
                }else if(patrolPicList.get(0).picType!=3){

                    val topBean = PatrolPicBean()
                    topBean.picType = 3
                    patrolPicList.add(0,topBean)
                }

                // With an empty page, a refresh only shows the no-data tip even though the header
                // entry stays in the list, and a load reports mode 2 with the empty list.
                if (list.isEmpty()) {
                    when (strFlag) {
                        "刷新" -> implement {
                            mvpView.noDataTip()
                        }
                        "加载" -> implement {
                            mvpView.showData(2, list)
                        }
                    }
                } else {
                    patrolPicList.addAll(list)
                    // The next request starts after the server items received so far.
                    offset += list.size

                    // Only the new page is passed: mode 3 for a load, mode 1 for a refresh.
                    when (strFlag) {
                        "加载" -> implement {
                            mvpView.showData(3, list)
                        }
                        "刷新" -> implement {
                            mvpView.showData(1, list)
                        }
                    }
                }

            }

            // On failure the offset and list are unchanged, so the next load asks for the same
            // page again.
            override fun onFailure(call: Call, e: Exception?, retCode: Int, retMsg: String?) {
                StringUtils.show(retMsg + retCode)
                when (strFlag) {
                    "加载" -> implement { mvpView.showData(3, ArrayList()) }
                    "刷新" -> implement { mvpView.showData(1, patrolPicList) }
                }
            }
        })
    }

    override fun changeClick(position: Int) {
        // Position indexes the full list, so once the header is present, index 0 is the header
        // entry.
        patrolPicList[position].ifSelect = !patrolPicList[position].ifSelect
    }

    override fun upPic(addPicBean: PicFilesBean) {

        val bean  = PostPicBean()
        bean.attachmentFile = addPicBean.localPath

        // The loading dialog is hidden again in both the response and the failure callback.
        implement{ mvpView.loadingDialog(true) }
        fileModel.post("上传附件库图",ApiManager.POST_ATTACHMENTFILES,bean.toJson(),object : ICallBack{
            override fun onResponse(call: Call?, response: BaseReponseBean) {
                implement{ mvpView.loadingDialog(false) }

                val picBean = JsonUtil.GsonToBean(response.data.toString(), PatrolPicBean::class.java)
                // Tags the uploaded picture as a normal picture, the same type as fetched items.
                picBean.picType = 2
                implement {
                    mvpView.insertPic(picBean)
                    }
                }

            override fun onFailure(call: Call, e: Exception?, retCode:Int, retMsg: String?) {
                implement{ mvpView.loadingDialog(false) }
                StringUtils.show(retMsg + retCode)
                }
            })
    }


}
