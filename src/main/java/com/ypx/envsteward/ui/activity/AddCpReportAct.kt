/*
 * Screen for adding a report. The launcher passes the company id, title, patrol id and summary
 * type as extras, and the screen hands that intent to its presenter. It then shows either the
 * quarterly or the yearly section and asks the presenter for the report models. The presenter
 * sends back two lists through showModel, which fill two adapters created in initView. Checkbox
 * taps and the confirm button go back to the presenter, and addSucceed closes the screen with
 * RESULT_OK.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.ChoiceCpReportModelAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.AddCpReportModelBean2
import com.ypx.envsteward.mvp.contract.AddCpReportActC
import com.ypx.envsteward.mvp.present.AddCpReportActP
import com.ypx.envsteward.util.app.StringUtils

import timber.log.Timber

/**
 * View side of AddCpReportActC. The presenter instance comes from the class returned by
 * registerPresenter.
 */
class AddCpReportAct : BaseMvpActivity<AddCpReportActC.IPresenter>(), AddCpReportActC.IView {


    /**
     * Adapter for the quarterly list. The one below is for the yearly list. Both are created in
     * initView, and showModel dereferences them with !!.
     */
    private var choiceCpReportModelAdapter1: ChoiceCpReportModelAdapter? = null
    private var choiceCpReportModelAdapter2: ChoiceCpReportModelAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.act_add_cp_report
    }

    override fun registerPresenter(): Class<AddCpReportActP> {
        return AddCpReportActP::class.java
    }

    override fun initImmersionBar() {
        super.initImmersionBar()

        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back).statusBarDarkFont(false).init()
    }

    override fun initView() {

        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = "添加报告"

        // The presenter receives the launch intent before getModel and addCpPatrol are called.
        presenter.setIntentData(intent)
        // A missing extra gets its own toast. Any unrecognised value falls to the else branch, and
        // in both cases the section visibility is left as the layout defines it.
        if (intent.getStringExtra(SUMMARY_TYPE) == null) {
            StringUtils.show("报告类型识别错误--null")
        } else {
            when (intent.getStringExtra(SUMMARY_TYPE)) {
                "季报" -> {
                    findViewById<LinearLayout>(R.id.ll_aacr_quarter).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_aacr_year).visibility = View.GONE
                }
                "年报" -> {
                    findViewById<LinearLayout>(R.id.ll_aacr_quarter).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_aacr_year).visibility = View.VISIBLE
                }
                else -> {
                    StringUtils.show("报告类型识别错误--其他")
                }
            }
        }
        // The model is requested even when the summary type was not recognised.
        getPresenter().getModel()

        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {

            finish()
        }

        findViewById<Button>(R.id.btn_aacr_confrim_add).setOnClickListener {

            getPresenter().addCpPatrol()

        }


        //初始化季报列表
        choiceCpReportModelAdapter1 = ChoiceCpReportModelAdapter(R.layout.itm_act_choice_model, null)
        // A span count of 1 makes the grid a single column.
        findViewById<RecyclerView>(R.id.rcv_aacr_quarter).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.rcv_aacr_quarter).itemAnimator = null
        findViewById<RecyclerView>(R.id.rcv_aacr_quarter).adapter = choiceCpReportModelAdapter1
        // The checkbox id must be registered, or the child click listener below never fires for
        // it.
        choiceCpReportModelAdapter1!!.addChildClickViewIds(R.id.cb_iacm_model)
        choiceCpReportModelAdapter1!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cb_iacm_model -> {


                    // The cast assumes the adapter only holds AddCpReportModelBean2 items. The !!
                    // calls throw if reportType or checkItemId is null.
                    val bean: AddCpReportModelBean2 = adapter.data.get(position) as AddCpReportModelBean2
                    // Selection state is changed through the presenter, keyed by report type and
                    // check item id, not inside the adapter.
                    presenter.changeClick(bean.reportType!!, bean.checkItemId!!)
                }
            }
        }

        //初始化年报列表
        choiceCpReportModelAdapter2 = ChoiceCpReportModelAdapter(R.layout.itm_act_choice_model, null)

        // The yearly list repeats the quarterly setup on its own RecyclerView and adapter.
        findViewById<RecyclerView>(R.id.rcv_aacr_year).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.rcv_aacr_year).itemAnimator = null
        findViewById<RecyclerView>(R.id.rcv_aacr_year).adapter = choiceCpReportModelAdapter2

        choiceCpReportModelAdapter2!!.addChildClickViewIds(R.id.cb_iacm_model)
        choiceCpReportModelAdapter2!!.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.cb_iacm_model -> {


                    val bean: AddCpReportModelBean2 = adapter.data.get(position) as AddCpReportModelBean2
                    presenter.changeClick(bean.reportType!!, bean.checkItemId!!)
                }
            }
        }


    }

    override fun showModel(addModelQuarterList: List<AddCpReportModelBean2>, addModelYearList: List<AddCpReportModelBean2>) {

        // An empty list leaves that adapter's current data untouched.
        if (addModelQuarterList.size > 0) {
            Timber.e("季报大小3=" + addModelQuarterList.size)
            // The list is cast to MutableList and handed to the adapter as its data.
            choiceCpReportModelAdapter1!!.setNewInstance(addModelQuarterList as MutableList<AddCpReportModelBean2>)
        }
        if (addModelYearList.size > 0) {
            Timber.e("年报大小3=" + addModelYearList.size)
            choiceCpReportModelAdapter2!!.setNewInstance(addModelYearList as MutableList<AddCpReportModelBean2>)

        }
        // The screen closes only when both lists are empty. For example, 0 quarterly and 3 yearly
        // models keep it open.
        if ((addModelQuarterList.size == 0)&&(addModelYearList.size == 0)){
            StringUtils.show("暂无可添加的执行报告")
            finish()
        }

    }

    override fun addSucceed() {
        // The extra is put on the launching intent, which is then returned as the result data to
        // the caller that used request code 4.
        intent.putExtra("ADD_CP_REPORT_REFRESHfLAG", "执行刷新")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun loadingDialog(show: Boolean) {
        // The presenter switches the loading dialog through this method.
        if (show) showLoad() else cancelLoad()
    }

    companion object {
        const val PWXKZ_COMPANY_ID: String = "PwxkzCompanyId"
        const val PATROL_ID = "patrol_id"
        const val SUMMARY_TYPE = "summary_type"


        /**
         * Starts the screen for a result with request code 4. The title goes under the literal key
         * "TITLE" rather than a constant.
         */
        fun startActivity(
            act: Activity,
            PwxkzCompany_Id: String,
            title_name: String,
            patrol_id: String,
            summary_type: String
        ) {
            val intent = Intent(act, AddCpReportAct::class.java)
            intent.putExtra(PWXKZ_COMPANY_ID, PwxkzCompany_Id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra(PATROL_ID, patrol_id)
            intent.putExtra(SUMMARY_TYPE, summary_type)
            act.startActivityForResult(intent, 4)
        }
    }
}
