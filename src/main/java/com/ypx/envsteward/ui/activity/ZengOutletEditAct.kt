package com.ypx.envsteward.ui.activity

import android.content.Intent
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.LocationSource
import com.bigkoo.pickerview.view.TimePickerView
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.EditDocAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.EditPicAdapter1
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.dialog.BottomDialog
import com.ypx.envsteward.mvp.contract.ZengOutletEditActC
import com.ypx.envsteward.mvp.present.ZengOutletEditActP

class ZengOutletEditAct : BaseMvpActivity<ZengOutletEditActC.IPresenter>(), ZengOutletEditActC.IView,
    RadioGroup.OnCheckedChangeListener, LocationSource, AMapLocationListener {

    private var mDialog: BottomDialog? = null
    private var editDocAdapter: EditDocAdapter? = null //文档适配器
    var correctEditClosePicAdapter: EditPicAdapter? = null // 编辑整改的封口适配器
    var editClosePicAdapter: EditPicAdapter? = null //编辑封口图片
    var correctEditRemotePicAdapter: EditPicAdapter1? = null // 编辑整改的远程适配器
    var editRemotePicAdapter: EditPicAdapter1? = null //编辑远程适配器

    private var pvTime: TimePickerView? = null

    // 现场调查单个地址信息
    var inputProvince: String = ""
    var inputCity: String = ""
    var inputDistrict: String = ""
    var inputStreet: String = ""
    var inputStreetNum: String = ""

    // 定位
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mListener: LocationSource.OnLocationChangedListener? = null

    companion object {
        const val OUTLET_ID = "OUTLET_ID"       // 排口ID
        const val INTENT_TYPE = "INTENT_TYPE"   // 传入值
        const val STATUS = "STATUS"             // 排口状态


        fun startActivity(fragment: Fragment, outletId: String, intentType: String, status: String, title_name: String) {
            val intent = Intent(fragment.activity, ZengOutletEditAct::class.java)
            intent.putExtra(OUTLET_ID, outletId)
            intent.putExtra(INTENT_TYPE, intentType)
            intent.putExtra(STATUS, status)
            // "TITLE" has no constant, so whoever reads it must use this literal key.
            intent.putExtra("TITLE", title_name)
            // Started through the fragment, so the result comes back to that fragment's
            // onActivityResult with request code 10; the caller must check for that same code.
            fragment.startActivityForResult(intent, 10)
        }
    }

    override fun registerPresenter(): Class<out ZengOutletEditActC.IPresenter>? {
        return ZengOutletEditActP::class.java
    }

    override fun setTitleName(titleName: String) {
        // The layout must contain this id, or setting the text throws.
        val tv_vtb_toolbar_title = findViewById<TextView>(R.id.tv_vtb_toolbar_title)
        tv_vtb_toolbar_title.text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        // titleBar keeps the toolbar clear of the status bar; false gives light status-bar icons
        // over it.
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
        // The launch intent goes to the presenter here, so the presenter reads OUTLET_ID,
        // INTENT_TYPE, STATUS and TITLE only after the immersion bar is set up.
        presenter.setIntentData(intent)

    }

}
