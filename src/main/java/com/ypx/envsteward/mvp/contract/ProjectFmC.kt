/*
 * Pairs a project-list view contract with a presenter contract. The presenter holds a read-only
 * ProjectBean list, loads it by a String flag and reports an edit position as an Int.
 */
package com.ypx.envsteward.mvp.contract

import com.ypx.envsteward.data.bean.ProjectBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract

interface ProjectFmC {
    interface IView : IViewContract {
        fun showData(type:Int)
        fun noDataTip()
        fun loadingDialog(b: Boolean)
        fun editProject(project: ProjectBean)
        fun  delSucceed(projectBean: ProjectBean)
    }
    interface IPresenter : IPresenterContract {
        /** 数据列表  */
        val dateList: List<ProjectBean>
        fun getProjectList(strFlag:String)
        fun getEditPosition(): Int
        //点击
        fun clickMenuBtn(position: Int, menuPosition: Int)
        //刷新凭证
        fun refreshToken()
    }
}
