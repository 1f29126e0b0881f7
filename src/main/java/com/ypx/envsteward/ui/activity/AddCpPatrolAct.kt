/*
 * Runs a form for adding or editing a patrol record. The activity passes its launch Intent to the
 * presenter, which decides the mode through getPatrolId and returns results through the view
 * callbacks setData, showModel, changeCheckBox, addSucceed and loadingDialog. Which models are
 * ticked is kept by the presenter, so the activity only forwards checkbox clicks and redraws the
 * adapter. setIntentData must run before any presenter getter.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.ChoiceCpModelAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.AddCpPatrolModelBean
import com.ypx.envsteward.data.bean.CpPatrolBean
import com.ypx.envsteward.mvp.contract.AddCpPatrolActC
import com.ypx.envsteward.mvp.present.AddCpPatrolActP
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.app.AppUtilKotlin
import kotlinx.android.synthetic.main.act_add_cp_patrol.*
import timber.log.Timber
import java.util.Date

class AddCpPatrolAct : BaseMvpActivity<AddCpPatrolActC.IPresenter>(), AddCpPatrolActC.IView {
    override fun getLayoutId() = R.layout.act_add_cp_patrol
    override fun registerPresenter() = AddCpPatrolActP::class.java
    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back).statusBarDarkFont(false).init()
    }

    /**
     * Fills the form from an existing record and puts the cursor after the name, so typing
     * continues it.
     */
    override fun setData(cpPatrolBean: CpPatrolBean) {
        edt_aacp_name.setText(cpPatrolBean.name)
        edt_aacp_comment.setText(cpPatrolBean.comment)
        edt_aacp_scope.setText(cpPatrolBean.scope)
        tv_aacp_time.text = cpPatrolBean.dateTime
        edt_aacp_name.setSelection(edt_aacp_name.text.length)
    }

    override fun initView() {
        // Must come first, because getPatrolId and getTitleName below read what the presenter
        // takes from this Intent.
        presenter.setIntentData(intent)
        rl_vtb_toolbar_back.setOnClickListener {
            finish()
        }
        // An id of "0" means a new record; any other id switches the toolbar title and button text
        // to edit mode.
        if (presenter.getPatrolId() != "0") {
            tv_vtb_toolbar_title.text = "编辑巡检模块"
            btn_aacp_confrim_add.text = "确认编辑"
        } else {
            tv_vtb_toolbar_title.text = "巡检模块"
            btn_aacp_confrim_add.text = "确认添加"
            // Keeps only the text before the first space of DateUtils.time(), so a new record's
            // default name is that date followed by the title passed in the Intent.
            val time = DateUtils.time().split(" ")[0]
            edt_aacp_name.setText(time + presenter.getTitleName())
            edt_aacp_name.setSelection(edt_aacp_name.text.length)
        }
        // Asks for the list of models; the result arrives in showModel.
        presenter.getModel()
        btn_aacp_confrim_add.setOnClickListener {

            // The four fields are only trimmed here; the presenter handles checking and saving,
            // and success comes back through addSucceed.
            val name = edt_aacp_name.text.toString().trim()
            val comment = edt_aacp_comment.text.toString().trim()
            val scope = edt_aacp_scope.text.toString().trim()
            val time = tv_aacp_time.text.toString().trim()

            presenter.addCpPatrol(name, comment, scope, time)
        }
        // Starts with no data until showModel fills it; the later !! uses depend on this
        // assignment running before any click or callback.
        choiceCpModelAdapter = ChoiceCpModelAdapter(R.layout.itm_act_choice_model, null)
        rv_aacp_list.layoutManager = GridLayoutManager(this@AddCpPatrolAct, 1)
        // With no item animator, toggling a checkbox redraws its row without a change animation.
        rv_aacp_list.itemAnimator = null
        rv_aacp_list.adapter = choiceCpModelAdapter
        // Only the checkbox inside a row is routed to the listener, and the presenter toggles the
        // model by its modelId rather than by position.
        choiceCpModelAdapter!!.addChildClickViewIds(R.id.cb_iacm_model)
        choiceCpModelAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.cb_iacm_model) {
                val itemModel = adapter.data[position] as AddCpPatrolModelBean
                presenter.changeClick(itemModel.modelId)
            }
        }
        val time = DateUtils.time()
        // Only a new record starts at today's date; an edited one keeps the date setData filled in.
        if (presenter.getPatrolId() == "0") tv_aacp_time.text = time.split(" ")[0]
        tv_aacp_time.setOnClickListener {
            initTimePicker()
        }
        // The presenter sets every model to the select-all state, and then the whole list is
        // redrawn because no single row is named.
        cb_select.setOnClickListener {
            presenter.ynSelectAll(cb_select.isChecked)
            choiceCpModelAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Lets the presenter set the select-all box, for example to match whether every model is
     * ticked.
     */
    override fun changeCheckBox(one: Boolean) {
        cb_select.isChecked = one
    }

    private var pvTime: TimePickerView? = null
    private var choiceCpModelAdapter: ChoiceCpModelAdapter? = null
    /**
     * Builds a new picker on each tap that shows only year, month and day columns; the picked date
     * is formatted by AppUtilKotlin.getTime and its first ten characters are kept.
     */
    private fun initTimePicker() {
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date: Date, _: View? ->
            val t = AppUtilKotlin.getTime(date)
            Timber.e("选中日期=${t.substring(0, 10)}")
            tv_aacp_time.text = t.substring(0, 10)
        })//选择完成回调
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .isDialog(true)
                .setLineSpacingMultiplier(2.4f)
                .setTitleText("创建时间")
                .build()
        val mDialog = pvTime!!.dialog
        if (mDialog != null) {
            // Makes the dialog content full width and anchors it to the bottom edge.
            val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM)
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime!!.dialogContainerLayout.layoutParams = params
            val dialogWindow = mDialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim)//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM)//改成Bottom,底部显示
                // Dims the screen behind the picker to 30%.
                dialogWindow.setDimAmount(0.3f)
            }
            mDialog.show()
        }
    }

    companion object {
        /**
         * Intent extra keys written by startActivity.
         */
        const val COMPANY_PATROL_BEAN = "cpPatrolBean"
        const val PWXKZ_COMPANY_ID = "PwxkzCompanyId"
        /**
         * Sends the company id, the title under "TITLE" and the record as a String.
         */
        fun startActivity(context: Context, PwxkzCompany_Id: String, title_name: String, cpPatrolBean: String) {
            context.startActivity(Intent(context, AddCpPatrolAct::class.java)
                    .putExtra(PWXKZ_COMPANY_ID, PwxkzCompany_Id)
                    .putExtra("TITLE", title_name)
                    .putExtra(COMPANY_PATROL_BEAN, cpPatrolBean))
        }
    }

    override fun addSucceed() {
        finish()
    }

    override fun showModel(addCpPatrolModelList: List<AddCpPatrolModelBean>) {
        // Replaces the adapter's data with the new list.
        choiceCpModelAdapter!!.setNewInstance(addCpPatrolModelList)
    }

    /**
     * Maps the presenter's show and hide requests onto the base class's loading overlay.
     */
    override fun loadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoad()
        } else {
            cancelLoad()
        }
    }
}
