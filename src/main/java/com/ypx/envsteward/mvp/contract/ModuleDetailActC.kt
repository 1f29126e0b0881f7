/*
 * Specifies the contract for a module check detail screen. The presenter takes screen size and an
 * Intent, loads checks of A and B bean kinds, maps an ItemCheckA to ItemCheckB items, and edits,
 * deletes and uploads check data and pictures. It keeps an Int-to-FloatArray map filled with a
 * RecyclerView. The view renders the lists, the drawer state, picture buttons and per-position
 * updates.
 */
package com.ypx.envsteward.mvp.contract

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ypx.envsteward.data.bean.CompanyCheckBeanA
import com.ypx.envsteward.data.bean.CompanyCheckBeanB
import com.ypx.envsteward.data.bean.ItemCheckA
import com.ypx.envsteward.data.bean.ItemCheckB
import com.ypx.envsteward.data.bean.ModuleCheckDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import mvp.ljb.kt.contract.IPresenterContract
import mvp.ljb.kt.contract.IViewContract
import java.util.HashMap

interface ModuleDetailActC {
    interface IView : IViewContract {
        fun setTitleName(titleName: String)
        fun loadingDialog(b: Boolean)
        /**
         * showSelfDefined and showModuleCheckA take the same CompanyCheckBeanA list type.
         */
        fun showSelfDefined(data: MutableList<CompanyCheckBeanA>)
        fun showModuleCheckA(data: MutableList<CompanyCheckBeanA>)
        fun showModuleCheckB(data: MutableList<CompanyCheckBeanB>)
        fun showCheckData(mCheckDetail: ModuleCheckDetailBean)
        /**
         * Takes a Boolean, the same type used for the loading state.
         */
        fun swichDrawer(b: Boolean)
        fun showAddPicBtn(picList: List<PicFilesBean>)
        fun controlAddPicBtn()
        /**
         * itemPosition is nullable while position is not, so an update may target a row with no
         * inner item.
         */
        fun upCheck(str:String,position: Int,itemPosition:Int?,upOperateCheck: ModuleCheckDetailBean)
        /**
         * Reports the removed index back as an Int.
         */
        fun delSucceed(delIndex: Int)
    }

    interface IPresenter : IPresenterContract {
        fun setWH(screenWidth: Int, screenHeight: Int)
        fun setIntentData(intent: Intent)
        /**
         * setTrue and setFalse take no arguments.
         */
        fun setTrue()
        fun setFalse()
        fun getModuleCheck(str:String)
        fun getCheckData()
        /**
         * Returns a MutableList of ItemCheckB derived from one ItemCheckA.
         */
        fun getChoiceData(checkBeanA: ItemCheckA): MutableList<ItemCheckB>
        /**
         * picFilesBean is nullable, so a flag may be sent without a picture.
         */
        fun changeAddPic(flag: String, picFilesBean: PicFilesBean?)
        fun getUrl():List<PicFilesBean>
        fun delPic(typeFlag: String, fileId: String, name: String)
        /**
         * isUpadte is a nullable String, not a Boolean.
         */
        fun upChangeData(str: String,isUpadte: String?)
        /**
         * Takes two non-null Strings.
         */
        fun setNewEditCheckData(
            editComprehensivMonitor: String,
            is_no: String
        )
        /**
         * Takes the index and the CompanyCheckBeanA together; delSucceed later receives that Int
         * index.
         */
        fun delPosition(delIndex: Int, data: CompanyCheckBeanA)
        /**
         * position and itemPosition follow the same null rules as upCheck.
         */
        fun initOperateCheck(
            str: String,
            idA: Int,
            idB: Int,
            PicAdapterId: Int,
            position: Int,
            itemPosition: Int?
        )
        fun getMap(): HashMap<Int, FloatArray>
        /**
         * value is an Int while getMap stores FloatArrays.
         */
        fun putMap(key: Int, value: Int, recyclerView: RecyclerView)
    }
}
