/*
 * Shows the check items of one inspection module for a company's on-site check record, and records
 * a verdict, a conclusion text and photos for each item in a side drawer. The module id from the
 * launching intent decides the main list in onResume: a multi-type adapter for modules 1–5 and
 * 8–13, or a collapsible adapter for 6 and 7, with a swipe-to-delete list of custom items beside
 * it. Tapping a row calls clickCheck, which fills the drawer, hands the item's ids to the
 * presenter through initOperateCheck and opens the drawer. The presenter answers through the view
 * methods (showModuleCheckA/B, showSelfDefined, upCheck, showCheckData, showAddPicBtn), which
 * refresh the lists and the drawer. Radio taps inside list rows skip the drawer, and every one of
 * those handlers calls initOperateCheck before upChangeData.
 */
package com.ypx.envsteward.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.CompanyCheckAdapter
import com.ypx.envsteward.adapter.CompanyCheckMultipleAdapter
import com.ypx.envsteward.adapter.EditPicAdapter
import com.ypx.envsteward.adapter.SelfDefinedAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.CompanyCheckBeanA
import com.ypx.envsteward.data.bean.CompanyCheckBeanB
import com.ypx.envsteward.data.bean.ItemCheckA
import com.ypx.envsteward.data.bean.ItemCheckB
import com.ypx.envsteward.data.bean.ModuleCheckDetailBean
import com.ypx.envsteward.data.bean.PicFilesBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.manager.ApiManager
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ModuleDetailActC
import com.ypx.envsteward.mvp.present.ModuleDetailActP
import com.ypx.envsteward.util.FileCompressUtil
import com.ypx.envsteward.util.FileSizeUtil
import com.ypx.envsteward.util.FileUtil
import com.ypx.envsteward.util.app.StringUtils

import java.io.File
import java.io.Serializable

import timber.log.Timber

/**
 * 模块详情界面
 * 参数：
 *   TITLE：模块名称
 *   pwxkzCompanyId，企业id
 *   patrolCheckRecordId，现场检查表id
 *   modelid：模块id
 */
class ModuleDetailAct : BaseMvpActivity<ModuleDetailActC.IPresenter>(), ModuleDetailActC.IView {

    /**
     * Adapter for modules 6 and 7. It is created in initView, and the !! uses below assume
     * initView has already run.
     */
    internal var companyCheckAdapter: CompanyCheckAdapter? = null         //模块6、7
    /**
     * Adapter for the three-column photo grid in the drawer. It is created in initView, and every
     * use force-unwraps it.
     */
    private var editPicAdapter: EditPicAdapter? = null
    /**
     * Multi-type adapter for modules 1–5 and 8–13. It is built eagerly so that onResume can attach
     * it to rv_acmd_list.
     */
    private var companyCheckMultipleAdapter = CompanyCheckMultipleAdapter()

    /**
     * Adapter for the custom items in the swipe list. The swipe-delete handler and delSucceed both
     * index into its data by adapter position.
     */
    private var selfDefinedAdapter = SelfDefinedAdapter()

    /**
     * Adds a single right-side "删除" (delete) item to each row, with a width from the dp80
     * dimension and the full row height. No left-menu item is added, so only right swipes open a
     * menu.
     */
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
        val width = resources.getDimensionPixelSize(R.dimen.dp80)

        swipeRightMenu.addMenuItem(SwipeMenuItem(this)
                .setBackground(R.color.color_base_red) // 背景。
                .setText("删除") // 文字。
                .setTextColor(Color.WHITE) // 文字的颜色。
                .setWidth(width) // 菜单的宽度。
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
    }

    // 菜单点击监听。
    private val mMenuItemClickListener = SwipeMenuItemClickListener { bridge, adapterPosition ->
        bridge.closeMenu()

        // The menu is closed before dispatching. Direction 1 means the left menu and -1 the right
        // menu, as the inline comments state.
        val direction = bridge.direction // 左侧还是右侧菜单。
        val menuPosition = bridge.position // 菜单在RecyclerView的Item中的Position。

        if (direction == 1) {          // 左侧菜单
            Toast.makeText(SessionManager.Config.context, "list第$adapterPosition; 左侧菜单第$menuPosition", Toast.LENGTH_SHORT).show()
        } else if (direction == -1) {  // 右侧菜单
            // The custom bean at the swiped position goes to the presenter together with its
            // position. The row itself is not removed here; delSucceed removes it later by that
            // same position.
            val a = selfDefinedAdapter.data[adapterPosition]
            presenter.delPosition(adapterPosition,a)
        }
    }

    /**
     * Keys for the intent extras. The module name uses the literal key "TITLE" instead of a
     * constant, and clickAddBtn reads it back with that same literal.
     */
    companion object {
        const val PWXKZ_COMPANY_ID = "pwxkzCompanyId"      //(固定字段,路由跳转必带参数)被检查企业id
        const val PATROL_CHECK_RECORD_ID = "patrolCheckRecordId"    //(固定字段,路由跳转必带参数)现场检查表id
        const val MODEL_ID = "modelid"
        const val PROBLEM_FLAG = "problem_flag"

        /**
         * patrolCheckRecord_Id   现场检查表id
         * title_name        进入模块是带个模块名字,作为固定抬头
         */
        fun startActivity(context: Context, pwxkzCompany_Id: String, patrolCheckRecord_Id: String, title_name: String, model_Id: String, problem_flag: String) {
            // All five arguments are stored as string extras. initView, onResume and the click
            // handlers later read the company id, the record id and the module id, and some of
            // those reads force-unwrap them.
            val intent = Intent(context, ModuleDetailAct::class.java)
            intent.putExtra(PWXKZ_COMPANY_ID, pwxkzCompany_Id)
            intent.putExtra(PATROL_CHECK_RECORD_ID, patrolCheckRecord_Id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra(MODEL_ID, model_Id)
            intent.putExtra(PROBLEM_FLAG, problem_flag)
            context.startActivity(intent)
        }
    }

    /**
     * Supplies the presenter class to the base activity, which exposes it here as presenter and
     * getPresenter().
     */
    override fun registerPresenter(): Class<ModuleDetailActP> {
        return ModuleDetailActP::class.java
    }

    override fun setTitleName(titleName: String) {
        // Writes the given name into the toolbar title view.
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    //约定实现状态栏图标和文字颜色的方法
    override fun initImmersionBar() {
        super.initImmersionBar()
        // Light status-bar icons, with the back-toolbar and the drawer toolbar both registered as
        // title bars so they are laid out below the status bar.
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back).statusBarDarkFont(false).init()
        ImmersionBar.setTitleBar(this, findViewById<Toolbar>(R.id.tb_vdlm_title))
    }

    override fun initView() {
        // The launching intent goes to the presenter first, so every later presenter call in this
        // method and in the click handlers follows it.
        presenter.setIntentData(intent)
        // 获取屏幕信息
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The raw display size in pixels is forwarded to the presenter through setWH.
        val screenWidth = wm.defaultDisplay.width   // 屏幕宽（像素）
        val screenHeight = wm.defaultDisplay.height  // 屏幕高（像素）
        getPresenter().setWH(screenWidth, screenHeight)
        //#############基础配置#########################
        findViewById<DrawerLayout>(R.id.drawer_parent_acmd).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Hides the shared toolbar's back container. Closing the screen is wired to
        // rl_vtb_toolbar_back below.
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.GONE
        // Records opened with the flag "遗留问题" (leftover problems) cannot add custom items, so the
        // add button is hidden.
        if (intent.getStringExtra(PROBLEM_FLAG) == "遗留问题") {
            findViewById<TextView>(R.id.rv_acmd_add_selfdefined).visibility = View.GONE
        }


        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {
            finish()
        }
        // One button does two jobs, chosen by its current label: "保存" (save) runs clickSave and
        // "编辑" (edit) runs canEdit. Any other label does nothing. Within this class, only canEdit
        // and noCanEdit change that label.
        findViewById<TextView>(R.id.tv_vdlm_edit_save).setOnClickListener {
            val tv_vdlm_edit_save = findViewById<TextView>(R.id.tv_vdlm_edit_save)
            when (tv_vdlm_edit_save.text.toString().trim()) {
                "保存" -> {
                    clickSave()
                }
                "编辑" -> {
                    canEdit()
                }
            }
        }
        findViewById<TextView>(R.id.rv_acmd_add_selfdefined).setOnClickListener {
            val pwxkz_company_id = intent.getStringExtra(PWXKZ_COMPANY_ID)
            val patrol_check_record_id = intent.getStringExtra(PATROL_CHECK_RECORD_ID)
            val modelid = intent.getStringExtra(MODEL_ID)
            // All three ids must be present before AddSelfDefinedAct starts. If any is missing,
            // the handler shows "缺少必要参数" (missing parameters) and returns.
            if (pwxkz_company_id == null || patrol_check_record_id == null || modelid == null) {
                StringUtils.show("缺少必要参数")
                return@setOnClickListener
            }
            AddSelfDefinedAct.startActivity(this@ModuleDetailAct, pwxkz_company_id, patrol_check_record_id, modelid)
        }

        //#############几个模块#########################
        //#############模块 1-5、8-13 #########################
        companyCheckMultipleAdapter.multipleTestAdapter()
        // Single-column grid. itemAnimator is null, so the notifyDataSetChanged calls below redraw
        // without change animations.
        findViewById<RecyclerView>(R.id.rv_acmd_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.rv_acmd_list).itemAnimator = null
        // Only the views listed here raise the child-click listener below. A tap anywhere else on
        // the row goes to setOnItemClickListener.
        companyCheckMultipleAdapter.addChildClickViewIds(R.id.ll_iacmc3_switch, R.id.ll_iacmc9_switch, R.id.ll_iacmc9_main_content,
                R.id.tv_iacmc1_value, R.id.ll_iacmc1_click_tip,
                R.id.rb_iacmc1_is, R.id.rb_iacmc1_no,
                R.id.rb_iacmc2_is, R.id.rb_iacmc2_no,
                R.id.rb_iacmc10_is, R.id.rb_iacmc10_no,
                R.id.rb_iacmc11_is, R.id.rb_iacmc11_no)
        companyCheckMultipleAdapter.setOnItemChildClickListener { adapter, view, position ->
            val a = adapter.data[position] as CompanyCheckBeanA
            when (view.id) {
                R.id.tv_iacmc1_value,
                R.id.ll_iacmc1_click_tip -> {     //详情界面
                    // In module 1, the row named "行业类别" (industry category) opens a PDF in
                    // WebTTAct instead of the drawer. Every other row goes through clickCheck.
                    if (a.modelId.toString() == "1" && a.name == "行业类别") {

                        //#parameter固定参数--整个动作
                        WebTTAct.startWebActivity(this@ModuleDetailAct, "https://steward.example", ApiManager.INDUSTRY_DOC, "国民经济行业分类.pdf", "")
                    } else {
                        clickCheck(
                                "",
                                a.name, a.value, a.status,
                                a.itemCheckResultId!!, a.checkItemId!!,
                                a.modelId!!,
                                position,
                                null)
                        // Module "2" additionally fills the parameter block of the drawer, which
                        // onResume has made visible for that module.
                        val modelid = intent.getStringExtra(MODEL_ID)
                        when (modelid) {
                            "2" -> {
                                findViewById<TextView>(R.id.tv_vdlm_param_name).text = getString(R.string.string_param_name, a.paramName)
                                findViewById<TextView>(R.id.tv_vdlm_param_capbility).text = a.paramCapbility
                                findViewById<TextView>(R.id.tv_vdlm_param_unit).text = a.paramUnit
                                findViewById<TextView>(R.id.tv_vdlm_number).text = a.number
                                findViewById<TextView>(R.id.tv_vdlm_number_unit).text = a.numberUnit
                            }
                        }

                    }
                }
                R.id.ll_iacmc3_switch,
                R.id.ll_iacmc9_switch-> {          //折叠及展开
                    // The list scrolls to the row, flips its expanded flag and redraws the whole
                    // list.
                    findViewById<RecyclerView>(R.id.rv_acmd_list).smoothScrollToPosition(position)
                    a.switch = !a.switch
                    companyCheckMultipleAdapter.notifyDataSetChanged()
                }
                // The radio handlers below all follow this pattern. They register the row's ids
                // with the presenter, passing null for itemPosition because these are top-level
                // rows, and then send "符合" (compliant) or "不符合" (non-compliant).
                R.id.rb_iacmc1_is -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "符合")
                }
                R.id.rb_iacmc1_no -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "不符合")
                }
                R.id.rb_iacmc2_is -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "符合")
                }
                R.id.rb_iacmc2_no -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "不符合")
                }
                R.id.rb_iacmc10_is -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "符合")
                }
                R.id.rb_iacmc10_no -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "不符合")
                }
                R.id.rb_iacmc11_is -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "符合")
                }
                R.id.rb_iacmc11_no -> {
                    presenter.initOperateCheck("",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("", "不符合")
                }
            }
        }
        // Tapping the row body opens the drawer like a value tap does. The industry-category check
        // only exists in the child-click path.
        companyCheckMultipleAdapter.setOnItemClickListener { adapter, view, position ->
            val a = adapter.data[position] as CompanyCheckBeanA

            clickCheck(
                    "",
                    a.name, a.value, a.status,
                    a.itemCheckResultId!!, a.checkItemId!!,
                    a.modelId!!,
                    position,
                    null)
            val modelid = intent.getStringExtra(MODEL_ID)
            when (modelid) {
                "2" -> {
                    findViewById<TextView>(R.id.tv_vdlm_param_name).text = getString(R.string.string_param_name, a.paramName)
                    findViewById<TextView>(R.id.tv_vdlm_param_capbility).text = a.paramCapbility
                    findViewById<TextView>(R.id.tv_vdlm_param_unit).text = a.paramUnit
                    findViewById<TextView>(R.id.tv_vdlm_number).text = a.number
                    findViewById<TextView>(R.id.tv_vdlm_number_unit).text = a.numberUnit
                }
            }
        }
        //模块34789嵌套点击事件回调用
        companyCheckMultipleAdapter.item34789 = object : CompanyCheckMultipleAdapter.Item34789 {
            // For nested modules, position is the parent row and itemPosition is the child inside
            // it. Both go to the presenter so that upCheck can later locate the child.
            override fun clickChildItem(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) {
                clickCheck(
                        "",
                        itemCheckA.name, itemCheckA.value, itemCheckA.status,
                        itemCheckA.itemCheckResultId!!, itemCheckA.checkItemId!!,
                        itemCheckA.modelId!!,
                        position,
                        itemPosition)
            }

            override fun clickRadioBtnIs(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) {
                presenter.initOperateCheck("",
                        itemCheckA.itemCheckResultId!!, itemCheckA.checkItemId!!,
                        itemCheckA.modelId!!, position, itemPosition)
                presenter.upChangeData("", "符合")
            }

            override fun clickRadioBtnNo(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) {
                presenter.initOperateCheck("",
                        itemCheckA.itemCheckResultId!!, itemCheckA.checkItemId!!,
                        itemCheckA.modelId!!, position, itemPosition)
                presenter.upChangeData("", "不符合")
            }

            // Starts AddCpReportAct with the company id, the title, the record id and the given
            // type. The three extras are force-unwrapped.
            override fun clickAddBtn(type: String) {
                //#parameter固定参数--整个动作
                AddCpReportAct.startActivity(this@ModuleDetailAct,
                        intent.getStringExtra(PWXKZ_COMPANY_ID)!!,
                        intent.getStringExtra("TITLE")!!,
                        intent.getStringExtra(PATROL_CHECK_RECORD_ID)!!,
                        type)
            }


        }
        //#############模块 自定义 #########################
        findViewById<SwipeMenuRecyclerView>(R.id.rv_acmd_self_list).setSwipeMenuCreator(swipeMenuCreator)
        // The swipe menu creator and the click listener are attached to the custom list before its
        // adapter is set.
        findViewById<SwipeMenuRecyclerView>(R.id.rv_acmd_self_list).setSwipeMenuItemClickListener(mMenuItemClickListener)
        selfDefinedAdapter.multipleTestAdapter()
        findViewById<SwipeMenuRecyclerView>(R.id.rv_acmd_self_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<SwipeMenuRecyclerView>(R.id.rv_acmd_self_list).itemAnimator = null
        findViewById<SwipeMenuRecyclerView>(R.id.rv_acmd_self_list).adapter = selfDefinedAdapter
        // In custom rows only the two radio buttons are child-clickable.
        selfDefinedAdapter.addChildClickViewIds(R.id.rb_iacmc1_is, R.id.rb_iacmc1_no)
        selfDefinedAdapter.setOnItemChildClickListener { adapter, view, position ->
            val a = adapter.data[position] as CompanyCheckBeanA
            when (view.id) {
                R.id.rb_iacmc1_is -> {
                    // The "自定义" (custom) marker travels with the ids, so that upCheck routes the
                    // resulting status to selfDefinedAdapter instead of the module adapters.
                    presenter.initOperateCheck("自定义",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("自定义", "符合")
                }
                R.id.rb_iacmc1_no -> {
                    presenter.initOperateCheck("自定义",
                            a.itemCheckResultId!!, a.checkItemId!!,
                            a.modelId!!, position, null)
                    presenter.upChangeData("自定义", "不符合")
                }
            }
        }
        selfDefinedAdapter.setOnItemClickListener { adapter, view, position ->
            val a = adapter.data[position] as CompanyCheckBeanA
            clickCheck(
                    "自定义",
                    a.name, a.value, a.status,
                    a.itemCheckResultId!!, a.checkItemId!!,
                    a.modelId!!,
                    position,
                    null)
        }
        //#############模块 6、7 #########################
        companyCheckAdapter = CompanyCheckAdapter(R.layout.itm_act_cp_module_check_permit, null)
        // The layout manager of rv_acmd_list is set here a second time. The adapter is chosen in
        // onResume, not here.
        findViewById<RecyclerView>(R.id.rv_acmd_list).layoutManager = GridLayoutManager(this, 1)
        findViewById<RecyclerView>(R.id.rv_acmd_list).itemAnimator = null
        // Only the expand/collapse view is child-clickable. Nested taps arrive through the Item56
        // callback below.
        companyCheckAdapter!!.addChildClickViewIds(R.id.ll_iacmcp_switch)
        companyCheckAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val b = adapter.data[position] as CompanyCheckBeanB
            when (view.id) {
                R.id.ll_iacmcp_switch -> {          //折叠及展开
                    findViewById<RecyclerView>(R.id.rv_acmd_list).smoothScrollToPosition(position)
                    b.switch = !b.switch
                    companyCheckAdapter!!.notifyDataSetChanged()
                }
            }

        }

        //模块6、7嵌套点击事件回调用
        companyCheckAdapter!!.item56 = object : CompanyCheckAdapter.Item56 {
            override fun itemEdit(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) {
                clickCheck(
                        "",
                        itemCheckA.name, itemCheckA.value, itemCheckA.status,
                        itemCheckA.itemCheckResultId!!, itemCheckA.checkItemId!!,
                        itemCheckA.modelId!!,
                        position,
                        itemPosition)
            }

            override fun itemChange(itemCheckA: ItemCheckA, position: Int) {
                // The presenter builds the choice list for this item. The value picked in the
                // dialog is written back into the row at position through upCheck.
                val choiceData = presenter.getChoiceData(itemCheckA)

                DialogUtils.choiceParamDialog(this@ModuleDetailAct,itemCheckA,choiceData, object : DialogUtils.ChangeParam {
                    override fun changeParam(data: ItemCheckB) {
                        companyCheckAdapter!!.upCheck(position, data)
                    }
                })
            }

            // The same initOperateCheck-then-upChangeData order as the top-level radio buttons,
            // with the child index included.
            override fun clickRadioBtn56Is(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) {
                presenter.initOperateCheck("",
                        itemCheckA.itemCheckResultId!!, itemCheckA.checkItemId!!,
                        itemCheckA.modelId!!, position, itemPosition)
                presenter.upChangeData("", "符合")
            }

            override fun clickRadioBtn56No(itemCheckA: ItemCheckA, position: Int, itemPosition: Int) {
                presenter.initOperateCheck("",
                        itemCheckA.itemCheckResultId!!, itemCheckA.checkItemId!!,
                        itemCheckA.modelId!!, position, itemPosition)
                presenter.upChangeData("", "不符合")
            }
        }

        //####################################################
        //###common
        //#############数据适配器#########################
        //问题照片的适配器
        editPicAdapter = EditPicAdapter(R.layout.itm_act_pic_100, null)
        // Three-column photo grid. A null animator keeps redraws after add or delete free of
        // animations.
        findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic).itemAnimator = null

        findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic).adapter = editPicAdapter
        editPicAdapter!!.addChildClickViewIds(R.id.rl_iap_pic_add, R.id.img_iap_pic, R.id.rl_iap_del)
        editPicAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as PicFilesBean
            when (view.id) {
                R.id.rl_iap_pic_add -> {       //添加
                    FileUtil.picChooser(this@ModuleDetailAct)
                }
                R.id.img_iap_pic -> {            //图片
                    // The adapter position of the first attached child and the total item count go
                    // to presenter.putMap together with the RecyclerView. The map returned by
                    // getMap() is then passed to ShowPicSlideAct.
                    val visionFirst = findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic).getChildPosition(
                            findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic).getChildAt(0))//第一个可见的view的位置
                    val totalItemCount = findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic).adapter!!.itemCount   //总的数据数量
                    getPresenter().putMap(visionFirst, totalItemCount,
                            findViewById<RecyclerView>(R.id.rcv_vdlm_check_pic))

                    // This local intent shadows the activity's intent inside this branch.
                    val intent = Intent(this@ModuleDetailAct, ShowPicSlideAct::class.java)
                    //#parameter固定参数--常态
                    intent.putExtra(ShowPicSlideAct.URL, Gson().toJson(getPresenter().getUrl()))
                    intent.putExtra(ShowPicSlideAct.INDEX, position)
                    intent.putExtra(ShowPicSlideAct.MAP, getPresenter().getMap() as Serializable?)
                    intent.putExtra(ShowPicSlideAct.HOST, "https://steward.example")
                    intent.putExtra(ShowPicSlideAct.WHEREFROM, "ModuleDetailAct")
                    startActivity(intent)
                    // Transition (0, 0) turns off the enter and exit animations for the photo
                    // viewer.
                    this@ModuleDetailAct.overridePendingTransition(0, 0)   // 取消进出场动画
                }
                R.id.rl_iap_del -> {            //删除
                    // The presenter receives the photo's typeFlag, id and name. The row is removed
                    // from the grid right away, without waiting for a reply. Photos picked in this
                    // screen carry typeFlag "1".
                    presenter.delPic(bean.typeFlag, bean.id, bean.name)
                    editPicAdapter!!.remove(position)
                }
            }

        }

    }

    /**
     * Fills and opens the drawer for one item. It sets the title, name and value, clears the
     * conclusion and the radio choice, registers the ids, opens the drawer and unlocks editing. An
     * item whose status is already "符合" or "不符合" is then locked again, and getCheckData is
     * requested; showCheckData is the view method that refills these fields. A null or other
     * status leaves an empty, editable form.
     */
    fun clickCheck(
            isSelf: String,
            name: String?, value: String?, status: String?,
            id1: Int, id2: Int,
            id3: Int,
            position: Int,
            itemPosition: Int?
    ) {

        findViewById<TextView>(R.id.tv_vdlm_toolbar_title).text = name
        findViewById<TextView>(R.id.tv_vdlm_name).text = name
        findViewById<TextView>(R.id.tv_vdlm_value).text = value
        findViewById<EditText>(R.id.edt_vdlm_input_explain).setText("")
        findViewById<RadioGroup>(R.id.rgbtn_vdlm_is_no).clearCheck()

        // initOperateCheck runs before canEdit, noCanEdit and getCheckData, so those presenter
        // calls always follow the ids of the item just tapped.
        presenter.initOperateCheck(isSelf, id1, id2, id3, position, itemPosition)

        swichDrawer(true)
        canEdit()
        // Any other status, including null, skips this branch and the form stays editable.
        when (status) {
            "符合", "不符合" -> {
                noCanEdit()
                getPresenter().getCheckData()
            }
        }

    }

    /**
     * This runs on every return to the screen, for example from AddSelfDefinedAct or the photo
     * viewer. The adapter is reattached and the module data is requested again each time.
     */
    override fun onResume() {
        super.onResume()
        val modelid = intent.getStringExtra(MODEL_ID)
        // Ids outside these two lists leave rv_acmd_list without an adapter. A null id matches
        // neither branch here.
        when (modelid) {
            "1", "2", "3", "4", "5", "8", "9", "10", "11", "12", "13" -> {
                findViewById<RecyclerView>(R.id.rv_acmd_list).adapter = companyCheckMultipleAdapter
            }
            "6", "7" -> {
                findViewById<RecyclerView>(R.id.rv_acmd_list).adapter = companyCheckAdapter
            }
        }
        when (modelid) {
            // A missing module id shows "找不到相应模块" (module not found) and closes the screen. Any
            // other id, known or not, is passed to getModuleCheck.
            null -> {
                StringUtils.show("找不到相应模块")
                finish()
            }
            else -> {
                getPresenter().getModuleCheck(modelid)
                when (modelid) {
                    "2" -> {
                        // Module "2" replaces the drawer's name/value block with its parameter
                        // block. Module "11" hides only the value text.
                        findViewById<LinearLayout>(R.id.ll_vdlm_name_value).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_vdlm_module2).visibility = View.VISIBLE
                    }
                    "11" -> {
                        findViewById<TextView>(R.id.tv_vdlm_value).visibility = View.GONE
                    }
                }
            }
        }
    }

    override fun showModuleCheckA(data: MutableList<CompanyCheckBeanA>) {
        // Logs the row count at error level, under the label "模块详情1" (module details 1).
        Timber.e("模块详情1=" + data.size)
        // The adapter's list is replaced by the given one. An empty result also shows errorView.
        companyCheckMultipleAdapter.setNewInstance(data)
        if (data.size == 0) companyCheckMultipleAdapter.setEmptyView(getErrorView())
    }

    override fun showSelfDefined(data: MutableList<CompanyCheckBeanA>) {
        Timber.e("模块详情2=" + data.size)
        // The custom list gets the same treatment: its data is replaced, and an empty result also
        // shows the error view.
        selfDefinedAdapter.setNewInstance(data)
        if (data.size == 0) selfDefinedAdapter.setEmptyView(getErrorView())
    }

    override fun showModuleCheckB(data: MutableList<CompanyCheckBeanB>) {
        // The module 6/7 data replaces the list, and an empty result shows the error view. The !!
        // requires initView to have created the adapter.
        companyCheckAdapter!!.setNewInstance(data)
        if (data.size == 0) companyCheckAdapter!!.setEmptyView(getErrorView())
    }

    /**
     * Routes a saved status to the right row. A "自定义" marker updates selfDefinedAdapter by
     * position. Otherwise the bean's modelId decides: 1, 2, 11, 12 and 13 update the row, 3–5 and
     * 8–10 update a child, and 6 and 7 update a child in companyCheckAdapter. Example: modelId 9,
     * position 2, itemPosition 0 → changeDataItem(2, 0, status). Other ids are ignored, and a null
     * status throws.
     */
    override fun upCheck(isSelf: String, position: Int, itemPosition: Int?, upOperateCheck: ModuleCheckDetailBean) {
        if (isSelf == "自定义") {    //#reason 自定义模块
            selfDefinedAdapter.changeData(position, upOperateCheck.status!!)
        } else {
            when (upOperateCheck.modelId.toString()) {
                "1", "2", "11", "12", "13" -> {
                    companyCheckMultipleAdapter.changeData(position, upOperateCheck.status!!)
                }
                "3", "4", "5", "8", "9", "10" -> {
                    companyCheckMultipleAdapter.changeDataItem(position, itemPosition, upOperateCheck.status!!)
                }
                "6", "7" -> {
                    companyCheckAdapter!!.changeDataItem(position, itemPosition, upOperateCheck.status!!)
                }
            }
        }

    }

    override fun showAddPicBtn(picList: List<PicFilesBean>) {
        // Replaces the photo grid's list with the list given by the presenter.
        editPicAdapter!!.setNewInstance(picList)

    }

    override fun controlAddPicBtn() {
        // Only redraws the grid. The list itself is not replaced here.
        editPicAdapter!!.notifyDataSetChanged()
    }

    override fun showCheckData(mCheckDetail: ModuleCheckDetailBean) {
        // The saved pics replace the grid, and the saved conclusion fills the text field. The
        // radio group is cleared first, so a status other than "符合" or "不符合" leaves both buttons
        // unchecked.
        editPicAdapter!!.setNewInstance(mCheckDetail.pics)
        findViewById<EditText>(R.id.edt_vdlm_input_explain).setText(mCheckDetail.conclusion) //结论意见回显
        //是否符合选择项回显
        Timber.e("是否符合：" + mCheckDetail.status)
        findViewById<RadioGroup>(R.id.rgbtn_vdlm_is_no).clearCheck()
        when (mCheckDetail.status) {
            "符合" -> findViewById<RadioButton>(R.id.rb_vdlm_is).isChecked = true
            "不符合" -> findViewById<RadioButton>(R.id.rb_vdlm_no).isChecked = true
            else -> {
                findViewById<RadioButton>(R.id.rb_vdlm_is).isChecked = false
                findViewById<RadioButton>(R.id.rb_vdlm_no).isChecked = false
            }
        }

    }

    //报告刷新及图片选择回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Logs the request code, the result code and the returned intent at error level.
        Timber.e(" \n选择文件或图片的返回路径参数：" +
                "requestCode=" + requestCode +
                " \nresultCode=" + resultCode +
                " \ndata=" + data +
                "\n ")

        when (requestCode) {
            // Request code 4 reloads module "10" only when all of these hold: the result is OK,
            // this screen shows module "10", and the returned extra equals "执行刷新" (perform
            // refresh). data!! throws if an OK result carries no intent.
            4 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val modelid = intent.getStringExtra(MODEL_ID)
                    when (modelid) {
                        "10" -> {
                            val addCpReport = data!!.getStringExtra("ADD_CP_REPORT_REFRESHfLAG")
                            if (addCpReport != null) {
                                when (addCpReport) {
                                    "执行刷新" -> {
                                        getPresenter().getModuleCheck("10")
                                    }
                                }
                            }
                        }
                    }
                }
            }
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    // PictureSelector returns the picked media. Each entry is handled through its
                    // compressPath.
                    val selectList = PictureSelector.obtainMultipleResult(data!!)
                    Timber.e("图片路径为：" + Gson().toJson(selectList))
                    for (po in selectList) {//遍历选到的图片
                        Timber.e("压缩路径=" + po.compressPath)
                        Timber.e("压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(po.compressPath))
                        // A file whose size, as FileSizeUtil reports it, is above 200 is
                        // compressed a second time, and that result is used. Smaller files are
                        // used as they are. Example: of three photos, one above 200 → one
                        // recompression, and three changeAddPic calls either way.
                        if (FileSizeUtil.getAutoFileOrFilesSizeDouble(po.compressPath) > 200) {
                            //再次压缩
                            val reCompre = FileCompressUtil.compressorTest(this, File(po.compressPath))

                            Timber.e("再次压缩大小=" + FileSizeUtil.getAutoFileOrFilesSize(reCompre!!.path))
                            //再次压缩后
                            val picFile: com.ypx.envsteward.data.bean.PicFilesBean = com.ypx.envsteward.data.bean.PicFilesBean()
                            // Each new photo has an empty url, a visible close flag, a local path,
                            // typeFlag "1" and its file name. It goes to the presenter with "新增"
                            // (add).
                            picFile.url = ""
                            picFile.showCloseFlag = true
                            picFile.localPath = reCompre.path
                            picFile.typeFlag = "1"
                            picFile.name = reCompre.name
                            getPresenter().changeAddPic("新增", picFile)
                        } else {
                            val picFile: com.ypx.envsteward.data.bean.PicFilesBean = com.ypx.envsteward.data.bean.PicFilesBean()
                            picFile.url = ""
                            picFile.showCloseFlag = true
                            picFile.localPath = po.compressPath
                            picFile.typeFlag = "1"
                            picFile.name = File(po.compressPath).name
                            getPresenter().changeAddPic("新增", picFile)
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlocks the drawer. The label becomes "保存", so the next tap saves. The conclusion field
     * becomes focusable with the editable background, the radios are enabled, and the presenter
     * receives "显示" (show) for the add-photo tile and then setTrue.
     */
    private fun canEdit() {
        findViewById<TextView>(R.id.tv_vdlm_edit_save).text = "保存"
        findViewById<EditText>(R.id.edt_vdlm_input_explain).isFocusable = true
        findViewById<EditText>(R.id.edt_vdlm_input_explain).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.edt_vdlm_input_explain).setBackgroundResource(R.drawable.edit_ffffff_10_6_393939)

        findViewById<RadioGroup>(R.id.rgbtn_vdlm_is_no).enableRadioGroup()
        getPresenter().changeAddPic("显示", null)   //添加文件按钮
        getPresenter().setTrue()

    }

    private fun clickSave() {
        // A verdict is required; an empty result shows "请选择是否符合" (choose compliance). On success
        // the drawer is locked first, and then the trimmed conclusion and the checked button's
        // text go to setNewEditCheckData.
        if (findViewById<RadioGroup>(R.id.rgbtn_vdlm_is_no).getRgbtnResult().isEmpty()) {
            StringUtils.show("请选择是否符合")
        } else {
            noCanEdit()
            presenter.setNewEditCheckData(findViewById<EditText>(R.id.edt_vdlm_input_explain).text.toString().trim(),
                    findViewById<RadioGroup>(R.id.rgbtn_vdlm_is_no).getRgbtnResult())
        }

    }

    private fun noCanEdit() {
        // The exact opposite of canEdit. The label becomes "编辑", the field and the radios are
        // locked, and the presenter receives "隐藏" (hide) and then setFalse.
        findViewById<TextView>(R.id.tv_vdlm_edit_save).text = "编辑"
        findViewById<EditText>(R.id.edt_vdlm_input_explain).isFocusable = false
        findViewById<EditText>(R.id.edt_vdlm_input_explain).isFocusableInTouchMode = false
        findViewById<EditText>(R.id.edt_vdlm_input_explain).setBackgroundResource(R.drawable.edit_null_10_6_eeeeee)

        findViewById<RadioGroup>(R.id.rgbtn_vdlm_is_no).disableRadioGroup()
        getPresenter().changeAddPic("隐藏", null)   //添加文件按钮
        getPresenter().setFalse()

    }

    private fun RadioGroup.enableRadioGroup() {
        // Toggles isEnabled on each direct child. The group itself is left unchanged.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = true
        }
    }

    private fun RadioGroup.disableRadioGroup() {
        // Disables each direct child, so the current check stays visible but cannot be changed.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = false
        }
    }

    //返回选中按钮的文字，未选中返回空串
    private fun RadioGroup.getRgbtnResult(): String {
        for (i in 0 until childCount) {
            // Every direct child is cast to RadioButton, so any other view placed directly in the
            // group would throw. The text of the first checked button is returned.
            val button = getChildAt(i) as RadioButton
            if (button.isChecked) {
                return button.text.toString()
            }
        }
        return ""
    }

    //打开关闭drawer
    override fun swichDrawer(b: Boolean) {
        // true opens the drawer panel and false closes it. clickCheck opens it, and as a view
        // method it can also be called from the presenter.
        if (b) findViewById<DrawerLayout>(R.id.drawer_parent_acmd).openDrawer(findViewById<LinearLayout>(R.id.navigation_view_vdlm))
        else if (!b) findViewById<DrawerLayout>(R.id.drawer_parent_acmd).closeDrawer(findViewById<LinearLayout>(R.id.navigation_view_vdlm))
    }

    override fun delSucceed(position:Int) {
        // Removes the custom row at the position that the swipe handler passed to delPosition.
        selfDefinedAdapter.remove(position)
    }

    override fun loadingDialog(b: Boolean) {
        // true shows the base activity's loading indicator, and false cancels it.
        when (b) {
            true -> showLoad()
            false -> cancelLoad()
        }
    }


    override fun getLayoutId(): Int {
        // Layout that holds the drawer, the module list, the custom list and the edit panel used
        // above.
        return R.layout.act_cp_module_detail
    }


}
