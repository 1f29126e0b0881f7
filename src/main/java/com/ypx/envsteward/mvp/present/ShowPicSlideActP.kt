/*
 * Unpacks the launch Intent of the sliding picture viewer: the request host, the source tag, a
 * JSON picture list, the tapped index and a map of screen positions per index. setIntentData
 * parses the list, notes whether it held an add-picture entry and removes such entries. It then
 * takes the zoom pivot from the map entry for the tapped index. Afterwards the view reads the
 * list, host, index and map, may replace pictures in place, and moves the pivot with setXY.
 */
package com.ypx.envsteward.mvp.present

import android.content.Intent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.envsteward.base.baserx.BaseRxLifePresenter
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.mvp.contract.ShowPicSlideActC
import com.ypx.envsteward.ui.activity.ShowPicSlideAct
import com.ypx.envsteward.util.JsonUtil
import timber.log.Timber

class ShowPicSlideActP : BaseRxLifePresenter<ShowPicSlideActC.IView>(),ShowPicSlideActC.IPresenter {

    // 图片列表
    private var mPicList: MutableList<PicFilesBean> = mutableListOf()
    // 此次进入Act图片的位置
    private var index: Int? = null
    // 是否有AddPic按钮
    private var isAddBtn: Boolean = false
    // 对应的PIC显示位置 - 用于缩放动画
    private var xyMap: HashMap<Int, FloatArray>? = null
    // 布局缩放动画参数
    private var pivotX: Float? = null
    private var pivotY: Float? = null
    // 请求地址 host
    private var host: String? = null
    // 从哪儿请求的照片(区分详情页面还是从详情页面的编辑状态进来的)
    private var whereFrom: String? = null

    override fun setIntentData(intent: Intent) {
        // 获取网络请求地址
        host = intent.getStringExtra(ShowPicSlideAct.HOST)
        // 获取传入的Type
        whereFrom = intent.getStringExtra(ShowPicSlideAct.WHEREFROM)
        // 获取传入的列表
        val url = intent.getStringExtra(ShowPicSlideAct.URL)
        // 存入 List<PicFilesBean>
        JsonUtil.initGson()
        // The TypeToken keeps the generic element type, so Gson builds PicFilesBean items rather
        // than plain maps.
        val typeOfT = object : TypeToken<MutableList<PicFilesBean>>() {}.type
        mPicList = Gson().fromJson(url, typeOfT)
        Timber.e("intent获取数据=${mPicList.size}")
        Timber.e("intent获取数据=${Gson().toJson(mPicList)}")
        // isAddBtn becomes true if any entry is flagged and stays false otherwise; the flagged
        // entries are removed on the next line.
        mPicList.forEach { if (it.addButtonFlag) isAddBtn = true }
        mPicList = mPicList.filterNot { it.addButtonFlag }.toMutableList()
        Timber.e("intent获取数据=${mPicList.size}")
        Timber.e("intent获取数据=${Gson().toJson(mPicList)}")
        mPicList = mPicList.filterNot { it.addButtonFlag }.toMutableList()
        // 获取此次点击的图片index
        index = intent.getIntExtra(ShowPicSlideAct.INDEX, 0)
        Timber.e("intentIndex=$index")
        xyMap = intent.extras!!.get(ShowPicSlideAct.MAP) as HashMap<Int, FloatArray>?
        Timber.e("pivotX=${xyMap!![index!!]!![0]}")
        Timber.e("pivotY=${xyMap!![index!!]!![1]}")
        // Element 0 of the position array is X and element 1 is Y; the tapped index must have an
        // entry in the map.
        pivotX = xyMap!![index!!]!![0]
        pivotY = xyMap!![index!!]!![1]
    }

    override fun getPicIndex(): Int = index!!

    override fun getHost(): String = host!!

    override fun getPic(): MutableList<PicFilesBean> = mPicList

    override fun changePicList(changePosition: Int, picFilesBean: PicFilesBean){
        // changePosition must fall within the filtered list, from 0 up to its size minus one.
        mPicList[changePosition] = picFilesBean
    }

    override fun getPicMap(): HashMap<Int, FloatArray> = xyMap!!

    override fun getPicMapSize(): Int {
        var size = 0
        // When an add-picture entry was present, one is subtracted from the map size: 4 entries
        // give 3; without one, 4 stays 4.
        if (isAddBtn) size = xyMap!!.size - 1 else size = xyMap!!.size
        return size
    }

    override fun setXY(x: Float, y: Float) {
        // This replaces the pivot taken from the Intent, so later getX and getY calls return these
        // values.
        pivotX = x
        pivotY = y
    }

    override fun getX(): Float = pivotX!!

    override fun getY(): Float = pivotY!!

}
