/*
 * Screen for adding a new inspection sheet or editing an existing one, backed by an AddPatrolActC
 * presenter. initView first gives the launch Intent to the presenter, then reads getPatrolId().
 * The value "0" selects the add labels and pre-fills the name and date, and any other value
 * selects the edit labels. Templates come in through showModel, fill a single-column list, and
 * each checkbox tap sends that template's modelId to changeClick. The confirm button sends the
 * trimmed form values to addProject, and addSucceed closes the screen.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.ChoicePjModelAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.AddPjPatrolModelBean
import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.mvp.contract.AddPatrolActC
import com.ypx.envsteward.mvp.present.AddPatrolActP
import com.ypx.envsteward.util.DateUtils
import com.ypx.envsteward.util.app.AppUtilKotlin
import timber.log.Timber

class AddPatrolAct : BaseMvpActivity<AddPatrolActC.IPresenter>(), AddPatrolActC.IView {

    private var choicePjModelAdapter: ChoicePjModelAdapter? = null  //巡检表模板的适配器
    /**
     * Rebuilt on every tap of the date field by initTimePicker, so it only refers to the last
     * picker created.
     */
    private var pvTime: TimePickerView? = null

    companion object {
        //已经选择的巡检表，进入编辑界面时需要设置好内容
        const val CHECKBEAN = "CHECKBEAN"

        /**
         * Puts the project id, the title and the selected sheet (already a String) under the keys
         * PROJECT_ID, TITLE and CHECKBEAN; whatever reads this Intent must use these same key
         * strings.
         */
        fun startActivity(
            context: Context,
            project_id: String,
            title_name: String,
            checkBean: String
        ) {
            val intent = Intent(context, AddPatrolAct::class.java).apply {
                putExtra("PROJECT_ID", project_id)
                putExtra("TITLE", title_name)
                putExtra(CHECKBEAN, checkBean)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_add_patrol
    }

    //注册P层
    override fun registerPresenter(): Class<AddPatrolActP> {
        return AddPatrolActP::class.java
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false).init()
    }

    //载入已选的checkbean
    override fun setData(checkBean: CheckBean) {
        // Each value written here replaces the field's current text, including any add-mode
        // defaults set in initView.
        findViewById<EditText>(R.id.edt_aap_name).setText(checkBean.name)
        findViewById<EditText>(R.id.edt_aap_comment).setText(checkBean.comment)
        findViewById<EditText>(R.id.edt_aap_scope).setText(checkBean.scope)
        findViewById<TextView>(R.id.tv_aap_time).text = checkBean.dateTime
        // Puts the cursor after the last character of the name, so typing adds to the end instead
        // of the start.
        findViewById<EditText>(R.id.edt_aap_name).setSelection(findViewById<EditText>(R.id.edt_aap_name).text.length)

    }

    override fun initView() {
        //加载项目ID
        presenter.setIntentData(intent)
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {
            finish()
        }
        //判断是编辑还是添加
        when (presenter.getPatrolId()) {
            "0" -> {
                //添加一项新的巡检表
                findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = "添加巡检表"
                findViewById<Button>(R.id.btn_aap_confrim_add).text = "确认添加"
                // DateUtils.time() is split on spaces and only the first piece is kept, so a value
                // shaped like "<date> <clock>" gives just the date. The add-mode name is that date
                // followed by the title name with no separator.
                val todayTime = DateUtils.time().split(" ")[0]
                findViewById<EditText>(R.id.edt_aap_name).setText("$todayTime${presenter.getTitleName()}")
                findViewById<EditText>(R.id.edt_aap_name).setSelection(findViewById<EditText>(R.id.edt_aap_name).text.length)
            }
            else -> {
                //编辑一项现有的巡检表
                findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = "编辑巡检表"
                // Edit mode only changes the toolbar and button labels here; the form contents are
                // left to setData.
                findViewById<Button>(R.id.btn_aap_confrim_add).text = "确认编辑"
            }
        }


        //获取所有的项目模板
        presenter.getModel()

        //添加或编辑巡检表
        findViewById<Button>(R.id.btn_aap_confrim_add).setOnClickListener {
            // All four values are trimmed, so input made only of whitespace reaches addProject as
            // an empty string; any check for empty fields is up to the presenter.
            val name = findViewById<EditText>(R.id.edt_aap_name).text.toString().trim()
            val comment = findViewById<EditText>(R.id.edt_aap_comment).text.toString().trim()
            val scope = findViewById<EditText>(R.id.edt_aap_scope).text.toString().trim()
            val time = findViewById<TextView>(R.id.tv_aap_time).text.toString().trim()
            presenter.addProject(name, comment, scope, time)
        }


        //项目模板
        choicePjModelAdapter = ChoicePjModelAdapter(R.layout.itm_act_choice_model, null)
        findViewById<RecyclerView>(R.id.rv_aap_list).layoutManager = GridLayoutManager(this, 1)
        // With no item animator, refreshed rows are redrawn in place without the default change
        // animation.
        findViewById<RecyclerView>(R.id.rv_aap_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_aap_list).adapter = choicePjModelAdapter
        // Child clicks are delivered only for view ids registered here, so the checkbox must be
        // added before onItemChildClick can fire for it.
        choicePjModelAdapter!!.addChildClickViewIds(R.id.cb_iacm_model)
        choicePjModelAdapter!!.setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any,BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.cb_iacm_model -> {
                        // position indexes the adapter's current data, which showModel fills with
                        // AddPjPatrolModelBean items; modelId!! throws a NullPointerException when
                        // a template has no id.
                        val addPjPatrolModelBean: AddPjPatrolModelBean =
                            adapter.data[position] as AddPjPatrolModelBean
                        presenter.changeClick(addPjPatrolModelBean.modelId!!)

                    }
                }
            }
        })

        //默认时间为当天时间
        val todayTime = DateUtils.time()
        // In edit mode the date field keeps the value setData wrote. Only add mode gets today's
        // date, again cut to the part before the first space.
        if (presenter.getPatrolId() == "0") findViewById<TextView>(R.id.tv_aap_time).text = todayTime.split(" ")[0]
        //时间选择器
        findViewById<TextView>(R.id.tv_aap_time).setOnClickListener {
            initTimePicker()
        }


    }

    /**
     * 初始化时间控件
     */
    private fun initTimePicker() {
        // Each tap builds a new picker. The callback formats the chosen Date through
        // AppUtilKotlin.getTime and keeps the first 10 characters, so a shorter result would throw
        // StringIndexOutOfBoundsException.
        pvTime = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
            //时间选择器的返回值
            val time = AppUtilKotlin.getTime(date)
            Timber.e("选中日期=" + time.substring(0, 10))
            findViewById<TextView>(R.id.tv_aap_time).text = time.substring(0, 10)
        }).setType(booleanArrayOf(true, true, true, false, false, false)) //分别对应年月日时分秒，只显示年月日
            //true代表显示，false为不显示
            .isDialog(true) //是否显示为对话框样式
            .setLineSpacingMultiplier(2.4f).setTitleText("创建时间").build()

        // dialog exists only because isDialog(true) was set; if it were null, the picker would be
        // built but never shown.
        pvTime!!.dialog?.let {
            //弹窗要全屏显示
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            )
            // Zero side margins with MATCH_PARENT make the picker span the full width, anchored to
            // the bottom.
            layoutParams.leftMargin = 0
            layoutParams.rightMargin = 0
            //时间选择器的所有布局控件
            pvTime!!.dialogContainerLayout.layoutParams = layoutParams

            //设置动画
            it.window?.let { window ->
                window.setWindowAnimations(R.style.picker_view_slide_anim)
                window.setGravity(Gravity.BOTTOM)
                window.setDimAmount(0.3f)
            }
            //显示
            it.show()
        }
    }


    override fun addSucceed() {
        // Finishes without calling setResult, so the caller gets no result data from this screen.
        finish()
    }

    /**
     * 显示巡检表模板
     */
    override fun showModel(addPjPatrolModelList: List<AddPjPatrolModelBean>) {
        // setNewInstance replaces the whole list with the given templates; the !! relies on
        // initView having already created the adapter.
        choicePjModelAdapter!!.setNewInstance(addPjPatrolModelList)
    }


    override fun loadingDialog(b: Boolean) {
        if (b) {
            showLoad()
        } else {
            cancelLoad()
        }
    }
}
