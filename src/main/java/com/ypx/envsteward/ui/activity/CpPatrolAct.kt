/*
 * Shows one company's details, parsed from a JSON intent extra, above a single-column list of that
 * company's patrol tables. Each row's buttons lead to a dialog, another screen or a toast. The
 * presenter gets the launching intent in initView and supplies the company id and title name used
 * when other screens are opened. It refetches the list on every onResume and in addSucceed, then
 * hands the rows back through showInfo to the adapter. Only one row stays expanded at a time.
 */
package com.ypx.envsteward.ui.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.GridLayoutManager

import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.CpPatrolAdapter
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.data.bean.CompanyBean
import com.ypx.envsteward.data.bean.CpPatrolBean
import com.ypx.envsteward.dialog.DialogUtils
import com.ypx.envsteward.mvp.contract.CpPatrolActC
import com.ypx.envsteward.mvp.present.CpPatrolActP
import com.ypx.envsteward.util.JsonUtil
import com.ypx.envsteward.util.app.StringUtils

import kotlinx.android.synthetic.main.act_patrol_table.*

import timber.log.Timber

/**
 * @ClassName CpPatrolAct
 * @Description 巡查表首页
 */
class CpPatrolAct : BaseMvpActivity<CpPatrolActC.IPresenter>(), CpPatrolActC.IView {
    /**
     * Created in initView and later dereferenced with !!, so showInfo must not run before initView
     * has built it.
     */
    private var cpPatrolAdapter: CpPatrolAdapter? = null

    companion object {
        const val  COMPANY="COMPANY"
        /**
         * company must be a JSON-serialised CompanyBean, because initView asserts the extra is
         * non-null and parses it with that type.
         */
        fun startActivity(context: Context, company:String) {
            context.startActivity(
                Intent(context, CpPatrolAct::class.java).apply {
                    putExtra(COMPANY,company)
                }
            )
        }
    }

    override fun registerPresenter(): Class<CpPatrolActP> = CpPatrolActP::class.java

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).titleBar(R.id.include_view_toolbar_back).statusBarDarkFont(false)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // Fetching here, not once in initView, refreshes the list each time the user comes back
        // from the add, edit or module screens this activity opens.
        presenter.getCpInfoData()
    }

    override fun setTitleName(string: String) {
        tv_vtb_toolbar_title.text = string
    }

    override fun initView() {
        rl_vtb_toolbar_back.setOnClickListener { finish() }
        // The presenter gets the intent before any click handler can ask it for pwxkzCompanyId or
        // getTitleName.
        presenter.setIntent(this.intent)
        var company = intent.getStringExtra(COMPANY)
        val bean = JsonUtil.GsonToBean(company!!, CompanyBean::class.java)

        //设置头部信息
        tv_apt_name.text = bean.name
        tv_tv_apt_industryName.text = bean.industryName
        tv_apt_corporateRepresentative.text = bean.corporateRepresentative
        tv_apt_uniformCreditCode.text = bean.uniformCreditCode
        tv_apt_industryCode.text = bean.industryCode
        tv_apt_technicalDirector.text = bean.technicalDirector
        tv_apt_technicalDirectorPhone.text = bean.technicalDirectorPhone
        tv_apt_licenseNumber.text = bean.licenseNumber

        //初始化下面的巡查表
        cpPatrolAdapter = CpPatrolAdapter(R.layout.itm_fm_cp_patrol, null)

        rv_apt_list.layoutManager = GridLayoutManager(this, 1)
        // Without an item animator, expanding or collapsing a row redraws it at once instead of
        // cross-fading.
        rv_apt_list.itemAnimator = null
        rv_apt_list.adapter = cpPatrolAdapter
        //设置点击事件
        cpPatrolAdapter!!.setOnItemClickListener { adapter, view, i ->
        }
        //添加子布局点击事件
        cpPatrolAdapter!!.addChildClickViewIds(
            R.id.ll_ifcp_item, R.id.rl_ifcp_module, R.id.rl_ifcp_change,
            R.id.rl_ifcp_delete, R.id.rl_ifcp_write, R.id.rl_ifcp_write_report,
            R.id.rl_ifcp_read_report
        )
        //给子布局设置点击事件
        cpPatrolAdapter!!.setOnItemChildClickListener { adapter, view, i ->
            val bean = adapter.data[i] as CpPatrolBean
            Timber.e("即将操作的巡检bean=${Gson().toJson(bean)}")
            val data = adapter.data as MutableList<CpPatrolBean>
            when (view.id) {
                R.id.ll_ifcp_item -> {
                    // Accordion toggle. With three rows and row 1 closed, tapping it opens row 1,
                    // forces rows 0 and 2 closed and redraws the whole list, since any of them may
                    // have been open. Tapping row 1 again only closes it, so only that position is
                    // redrawn.
                    bean.openFlag = !bean.openFlag
                    if (bean.openFlag) {
                        for ((j, item) in data.withIndex()) {
                            if (i != j) {
                                item.openFlag = false;
                            }
                        }
                        adapter.notifyDataSetChanged()
                    } else {
                        adapter.notifyItemChanged(i)
                    }
                }

                R.id.rl_ifcp_change -> {
                    // After confirmation, the same AddCpPatrolAct used for new tables is opened,
                    // with the chosen bean as JSON so the form can start from its data.
                    DialogUtils.patrolTipDialog(this, "确定修改\"${bean.name}\"巡检表的相关模块数据吗？",
                        object : DialogUtils.Execute {
                            override fun confirm() {
                                AddCpPatrolAct.startActivity(
                                    this@CpPatrolAct,
                                    presenter.pwxkzCompanyId(),
                                    presenter.getTitleName(), Gson().toJson(bean)
                                )
                            }
                        }
                    ).show()
                }

                R.id.rl_ifcp_delete -> {
                    DialogUtils.patrolTipDialog(this, "确定删除\"${bean.name}\"巡检表吗？",
                        object : DialogUtils.Execute {
                            override fun confirm() {
                                //这里得删除一下
                                presenter.deletePatrol(bean?.patrolCheckRecordId.toString())
                            }
                        }
                    ).show()
                }

                R.id.rl_ifcp_module -> {
                    // The module and leftover-issue buttons open the same screen and differ only
                    // in the last title argument. The bean's name is asserted non-null.
                    CpPatrolModuleAct.startActivity(
                        this@CpPatrolAct, presenter.pwxkzCompanyId(),
                        bean?.patrolCheckRecordId.toString(),
                        bean?.name!!, "巡检模块"
                    )
                }

                R.id.rl_ifcp_write -> {
                    CpPatrolModuleAct.startActivity(
                        this@CpPatrolAct, presenter.pwxkzCompanyId(),
                        bean?.patrolCheckRecordId.toString(),
                        bean?.name!!, "遗留问题"
                    )
                }

                R.id.rl_ifcp_write_report -> {
                    // Both report buttons only show an in-development toast.
                    StringUtils.show("生成报告正在开发中...")
                }

                R.id.rl_ifcp_read_report -> {
                    StringUtils.show("查看报告正在开发中...")
                }
            }
        }

        //设置新增巡检表
        img_apt_add_patrol.setOnClickListener {
            Timber.e("新增巡检表，该企业为：${presenter.getTitleName()}")
            // A new table passes no bean, unlike the edit path, which passes the row serialised
            // with Gson.
            AddCpPatrolAct.startActivity(
                this@CpPatrolAct, presenter.pwxkzCompanyId(),
                presenter.getTitleName(), ""
            )
        }
    }

    override fun addSucceed() {
        // Called after a successful add; a fresh fetch rebuilds the list rather than inserting the
        // row locally.
        presenter.getCpInfoData()
    }

    override fun showInfo(infoList: List<CpPatrolBean>) {
        // Replaces the whole list, so each row shows the openFlag its new bean carries and any
        // earlier expansion is dropped.
        cpPatrolAdapter!!.setNewInstance(infoList)
    }

    override fun loadingDialog(boolean: Boolean) {
        // true shows the loading indicator and false dismisses it.
        if (boolean) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_patrol_table
    }

}
