/*
 * Shows one of two lists for a patrol check record, picked by the TYPE intent extra: the "巡检模块"
 * module list or the "遗留问题" problem list. initView gives the launch intent to the presenter and
 * sets up both RecyclerViews with their adapters and click handlers. onResume then shows the
 * matching list and asks the presenter to load it. The presenter's showDataList callback, tagged
 * with the same type string, sends the data to the matching adapter. Item taps open a summary or
 * module detail screen, using the record ids that the presenter holds.
 */
package com.ypx.envsteward.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.CpPatrolModuleAdapter
import com.ypx.envsteward.adapter.CpPatrolProblemModuleAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.CpPatrolModuleBean2
import com.ypx.envsteward.mvp.contract.CpPatrolModuleActC
import com.ypx.envsteward.mvp.present.CpPatrolModuleActP
import com.ypx.envsteward.util.app.StringUtils
import timber.log.Timber

class CpPatrolModuleAct : BaseMvpActivity<CpPatrolModuleActC.IPresenter>(),CpPatrolModuleActC.IView {

    /**
     * Backs the "巡检模块" list. It is created in initView, and showDataList uses it with !!, so
     * initView must have run before any data arrives.
     */
    private var cpPatrolModuleAdapter: CpPatrolModuleAdapter? = null

    private var cpPatrolProblemModuleAdapter:CpPatrolProblemModuleAdapter? = null

    override fun registerPresenter(): Class<out CpPatrolModuleActC.IPresenter> {
        return CpPatrolModuleActP::class.java
    }

    override fun setTitleName(titleName: String) {
        findViewById<TextView>(R.id.tv_vtb_toolbar_title).text = titleName
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this)
            .titleBar(R.id.include_view_toolbar_back)
            .statusBarDarkFont(false)
            .init()
    }

    /**
     * Runs on every resume, so the list is requested again after the user comes back from a screen
     * opened here. A TYPE value other than the two strings matches no branch, so no visibility
     * changes and nothing loads.
     */
    override fun onResume() {
        super.onResume()
        when(intent.getStringExtra(TYPE)){
            "巡检模块" ->{
                findViewById<RecyclerView>(R.id.rv_acm_module_list).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_acm_problem_list).visibility = View.GONE
                // This branch only matches a non-null string, so the !! cannot throw here.
                presenter.getAllModel(intent.getStringExtra(TYPE)!!)
            }
            "遗留问题" ->{
                findViewById<RecyclerView>(R.id.rv_acm_module_list).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_acm_problem_list).visibility = View.VISIBLE
                presenter.getProblemModel(intent.getStringExtra(TYPE)!!)
            }
        }

    }

    override fun initView() {
        // Passed to the presenter first, because the click handlers below read the company id,
        // record id and title back from it.
        presenter.setIntentData(intent)
        // Hides the other toolbar back area, which leaves rl_vtb_toolbar_back as the only control
        // that closes the screen.
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back_all).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_vtb_toolbar_back).setOnClickListener {
            finish()
        }


        cpPatrolModuleAdapter = CpPatrolModuleAdapter(R.layout.itm_act_cppatrol_model, null)
        // A span count of 1 gives a single-column list.
        findViewById<RecyclerView>(R.id.rv_acm_module_list).layoutManager = GridLayoutManager(this@CpPatrolModuleAct, 1)
        // With no item animator, replacing the whole list through setNewInstance runs no change
        // animations.
        findViewById<RecyclerView>(R.id.rv_acm_module_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_acm_module_list).adapter = cpPatrolModuleAdapter

        // Only clicks on rl_iacm_item are sent to the listener, which checks view.id again before
        // it acts.
        cpPatrolModuleAdapter!!.addChildClickViewIds(R.id.rl_iacm_item)
        cpPatrolModuleAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.rl_iacm_item->{
                    val bean = adapter.data[position] as CpPatrolModuleBean2
                    // The summary entry is found by its display name matching the string resource.
                    // It opens the summary screen, and every other entry opens the per-module
                    // detail.
                    if (bean.name==getString(R.string.string_cp_patrol_summary)){
                        CpPatrolSummaryAct.startActivity(this@CpPatrolModuleAct,
                            presenter.getPatrolCheckRecordId(),presenter.getTitleName())
                    }else{
                        ModuleDetailAct.startActivity(
                            this@CpPatrolModuleAct,
                            presenter.getCompanyId(),
                            presenter.getPatrolCheckRecordId(),
                            bean.name!!,
                            bean.modelId!!,
                            ""
                        )
                    }
                }
            }
        }


        cpPatrolProblemModuleAdapter = CpPatrolProblemModuleAdapter(R.layout.itm_act_cppatrol_question_model, null)
        findViewById<RecyclerView>(R.id.rv_acm_problem_list).layoutManager = GridLayoutManager(this@CpPatrolModuleAct, 1)
        findViewById<RecyclerView>(R.id.rv_acm_problem_list).itemAnimator = null
        findViewById<RecyclerView>(R.id.rv_acm_problem_list).adapter = cpPatrolProblemModuleAdapter

        cpPatrolProblemModuleAdapter!!.addChildClickViewIds(R.id.rl_iacqm_item)
        // Same flow as the module list, but every item opens ModuleDetailAct in "遗留问题" mode and
        // there is no summary case.
        cpPatrolProblemModuleAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.rl_iacqm_item->{
                    val bean = adapter.data[position] as CpPatrolModuleBean2
                    ModuleDetailAct.startActivity(
                        this@CpPatrolModuleAct,
                        presenter.getCompanyId(),
                        presenter.getPatrolCheckRecordId(),
                        bean.name!!,
                        bean.modelId!!,
                        "遗留问题"
                    )

                }
            }
        }

    }

    /**
     * The type string picks the adapter. For example, "遗留问题" with an empty list shows a toast,
     * sets the error empty view, then fills the problem adapter with the empty list. An unknown
     * type changes nothing.
     */
    override fun showDataList(data: List<CpPatrolModuleBean2>,type:String) {
        Timber.e("巡检模块/遗留问题 数量="+data.size)
        if (data.size==0){
            when(type){
                "遗留问题" ->{
                    StringUtils.show("暂无遗留问题")
                    cpPatrolProblemModuleAdapter!!.setEmptyView(getErrorView())
                }
                "巡检模块" ->{
                    // Unlike the problem case, an empty module list shows the empty view without a
                    // toast.
                    cpPatrolModuleAdapter!!.setEmptyView(getErrorView())
                }
            }
        }

        when(type){
            "遗留问题" ->{
                cpPatrolProblemModuleAdapter!!.setNewInstance(data)
            }
            "巡检模块" ->{
                cpPatrolModuleAdapter!!.setNewInstance(data)
            }
        }
    }


    /**
     * Called by the presenter to show or hide the loading indicator around its requests.
     */
    override fun loadingDialog(b: Boolean) {
        if (b)showLoad()
        else cancelLoad()
    }

    @SuppressLint("NonConstantResourceId")
    override fun getLayoutId(): Int {
        return R.layout.act_cppatrol_module
    }

    companion object {

        /**
         * Intent extra keys. The title travels under the literal key "TITLE" instead of a
         * constant.
         */
        const val PWXKZ_COMPANY_ID="pwxkzCompanyId"
        const val PATROL_CHECK_RECORD_ID="patrolCheckRecordId"
        const val TYPE="type"

        /**
         * type has to be exactly "巡检模块" or "遗留问题", or onResume loads nothing.
         */
        fun startActivity(
            context: Context,
            pwxkzCompany_Id: String,
            patrolCheckRecord_Id: String,
            title_name: String,
            type:String
            ) {
            val intent = Intent(context, CpPatrolModuleAct::class.java)
            intent.putExtra(PWXKZ_COMPANY_ID, pwxkzCompany_Id)
            intent.putExtra(PATROL_CHECK_RECORD_ID, patrolCheckRecord_Id)
            intent.putExtra("TITLE", title_name)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }

    }
}
