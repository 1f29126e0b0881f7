/*
 * Pairs a picture-list view contract with a presenter contract. The presenter holds a read-only
 * list of PatrolPicBean, loads pictures by a String flag, takes project, patrol and module ids
 * through separate setters and uploads a PicFilesBean.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.data.bean.PicFilesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface PatrolPublicPicFmC {
    interface IView : IViewContract {
        fun showData(type:Int,pjData: List<PatrolPicBean>)
        fun noDataTip()
        fun loadingDialog(b: Boolean)
        /**
         * Takes one PatrolPicBean, while showData takes a whole list together with an Int type.
         */
        fun insertPic(picBean:PatrolPicBean)
    }
    interface IPresenter : IPresenterContract {
        /** 数据列表  */
        val dateList: List<PatrolPicBean>
        fun getModulePic(strFlag:String)
        //点击
        fun changeClick(position: Int)
        fun setProjectId(projectid:String)
        fun setPatrolId(patrolid:String)
        fun setModuleId(moduleid:String)
        fun upPic(addPicBean: PicFilesBean)
    }
}
