/*
 * Shows the project list tab, switching between a logged-in view (a refreshable, swipeable list
 * with add and search) and a logged-out view that only offers a login button. initData registers
 * with EventBus, then picks a view from SessionManager, and later LoginSucceed events switch it
 * again until onDestroy unregisters. In the logged-in view, refresh and load-more ask the
 * presenter for the list, and the presenter answers through showData codes, noDataTip, editProject
 * and delSucceed. The adapter is built from the presenter's dateList, and on a finished refresh
 * the fragment only notifies it, passing no new items. Add and edit screens share request code 1,
 * and their result either reloads the list or patches one row.
 */
package com.ypx.envsteward.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenu
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView
import com.ypx.envsteward.R
import com.ypx.envsteward.adapter.ProjectAdapter
import com.ypx.envsteward.base.baseFm.BaseMvpFragment
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.bus.LoginSucceed
import com.ypx.envsteward.manager.SessionManager
import com.ypx.envsteward.mvp.contract.ProjectFmC
import com.ypx.envsteward.mvp.present.ProjectFmP
import com.ypx.envsteward.ui.activity.AddProjectAct
import com.ypx.envsteward.ui.activity.LoginAct
import com.ypx.envsteward.ui.activity.PjModuleAct
import com.ypx.envsteward.ui.activity.SearchAct
import com.ypx.envsteward.util.app.StringUtils
import kotlinx.android.synthetic.main.fm_bottom_project.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

@Suppress("DEPRECATION")
class ProjectFm : BaseMvpFragment<ProjectFmC.IPresenter>(), ProjectFmC.IView {

    /**
     * Set only in loadView. The force-unwraps in showData, onActivityResult and delSucceed
     * therefore need the logged-in view to have been built first.
     */
    private var projectAdapter: ProjectAdapter? = null

    companion object {
        /**
         * Stores titleName under "TITLE". loadView later reads it back with arguments!! as the
         * toolbar title, so this factory is the expected way to create the fragment.
         */
        fun getInstance(titleName: String): ProjectFm {
            val mFragment = ProjectFm()
            val bundle = Bundle()
            bundle.putString("TITLE", titleName)
            mFragment.arguments = bundle
            return mFragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fm_bottom_project

    override fun registerPresenter(): Class<ProjectFmP> = ProjectFmP::class.java

    override fun initImmersionBar() {
        super.initImmersionBar()
        // Lets ImmersionBar offset the search toolbar for the status bar height.
        ImmersionBar.setTitleBar(activity, rl_fbp_toolbar_search)
    }

    override fun initData() {
        super.initData()

        // Paired with the unregister in onDestroy. Registering before the view is chosen means a
        // login change arriving later still reaches login().
        EventBus.getDefault().register(this)
        rv_fbp_pjlist.setSwipeMenuCreator(swipeMenuCreator)
        rv_fbp_pjlist.setSwipeMenuItemClickListener(mMenuItemClickListener)

        val manager = SessionManager.getDefault()
        // getDefault() is force-unwrapped, so a null manager throws here.
        if (manager!!.isLogin()) {
            isLogin()
        } else {
            noLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    //设置登录用户时的刷新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun login(event: LoginSucceed) {
        Timber.e("$this EventBus登录变化监听=${event.type}")
        // True rebuilds the logged-in view through isLogin, which reruns loadView and so starts
        // another autoRefresh. False only hides the list views.
        if (event.type) {
            isLogin()
        } else if (!event.type) {
            noLogin()
        }
    }

    //适配登录状态
    private fun isLogin() {
        btn_fbp_login_tip.visibility = View.GONE

        img_fbp_add_project.visibility = View.VISIBLE
        refresh_fbp_pj.visibility = View.VISIBLE
        rl_vtns_search.visibility = View.VISIBLE

        // Only the logged-in path wires listeners, builds the adapter and starts the first load.
        // The logged-out path swaps visibility and wires the login tip button.
        loadView()
    }

    private fun noLogin() {
        btn_fbp_login_tip.visibility = View.VISIBLE
        // Finishes the host activity and then opens LoginAct.
        btn_fbp_login_tip.setOnClickListener {
            activity!!.finish()
            startActivity(Intent(activity, LoginAct::class.java))
        }

        img_fbp_add_project.visibility = View.GONE
        refresh_fbp_pj.visibility = View.GONE
        rl_vtns_search.visibility = View.GONE

    }

    /**
     * Runs on every switch to logged-in. Each run replaces the listeners and builds a fresh
     * adapter over the presenter's list.
     */
    private fun loadView() {
        rl_vtns_toolbar_back.visibility = View.GONE
        btn_fbp_login_tip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity!!.finish()
                startActivity(Intent(activity, LoginAct::class.java))
            }
        })
        tv_vtns_toolbar_title.text = arguments!!.getString("TITLE")
        // For example, a 200 px finger drag shows the header pulled by 100 px.
        refresh_fbp_pj.setDragRate(0.5f)//显示下拉高度/手指真实下拉高度=阻尼效果
        refresh_fbp_pj.setRefreshHeader(ClassicsHeader(activity))
        refresh_fbp_pj.setEnableAutoLoadMore(true)
        refresh_fbp_pj.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // The presenter receives a mode string: 刷新 for a full reload and 加载 for the next
                // page.
                presenter!!.getProjectList("刷新")
            }
        })
        refresh_fbp_pj.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                presenter!!.getProjectList("加载")
            }
        })
        // Fires the refresh listener above, so the first load takes the same presenter path as a
        // manual pull.
        refresh_fbp_pj.autoRefresh()

        //recyclerview
        val dateList = presenter!!.dateList as ArrayList<ProjectBean>
        projectAdapter = ProjectAdapter(R.layout.itm_fm_project, dateList)
        rv_fbp_pjlist.layoutManager = GridLayoutManager(activity, 1)
        // With no animator, notifyDataSetChanged and the adapter's row edits redraw without item
        // animations.
        rv_fbp_pjlist.itemAnimator = null
        rv_fbp_pjlist.adapter = projectAdapter

        projectAdapter!!.addChildClickViewIds(R.id.rl_ifp_item)
        projectAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.rl_ifp_item) {
                // The row is read from the adapter's own data at the clicked position.
                val bean = adapter.data[position] as ProjectBean
                Timber.e("点击的项目为1：${bean.name}")
                // projectId and name are force-unwrapped, so a bean missing either throws before
                // PjModuleAct starts.
                PjModuleAct.startActivity(context!!, bean.projectId!!.toString(), bean.name!!)
            }
        }

        //搜索
        rl_vtns_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                presenter!!.getProjectList("刷新")
            }
        })
        // Opens SearchAct with 项目 and an empty string.
        rl_vtns_search.setOnClickListener(View.OnClickListener {
            SearchAct.startSearchAct(activity!!, "项目", "")
        })
        img_fbp_add_project.setOnClickListener {
            val intent = Intent(activity, AddProjectAct::class.java)
            intent.putExtra("PROJECT", "")
            // An empty PROJECT extra is sent here, while editProject sends JSON. Both use request
            // code 1, which onActivityResult checks.
            startActivityForResult(intent, 1)
        }

        test_share.setOnClickListener { }
    }

    /**
     * Codes from the presenter: 1 ends the refresh and redraws the list. 2 marks that there are no
     * more pages. 3 appends through adapter.loadMore and ends the load. 4 ends the refresh and
     * also marks no more pages. Any other value does nothing.
     */
    override fun showData(type: Int) {
        when (type) {
            1 -> {
                refresh_fbp_pj.finishRefresh()
                projectAdapter!!.notifyDataSetChanged()
            }
            2 -> {
                refresh_fbp_pj.finishLoadMoreWithNoMoreData()
            }
            3 -> {
                projectAdapter!!.loadMore()
                refresh_fbp_pj.finishLoadMore()
            }
            4 -> {
                refresh_fbp_pj.finishRefresh()
                refresh_fbp_pj.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun noDataTip() {
        // Only the refresh header is stopped; the load-more state is left as it was.
        refresh_fbp_pj.finishRefresh()
        StringUtils.show("当前无项目，请先添加项目吧！")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 with RESULT_OK is handled. data is force-unwrapped, so an OK result
        // without an intent throws. Any other REFRESHFLAG value is ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val flag = data!!.getStringExtra("REFRESHFLAG")
            when (flag) {
                "刷新" -> {
                    presenter!!.getProjectList("刷新")
                }
                "编辑" -> {
                    val editFlag = data.getStringExtra("EDIT_FLAG")
                    // The edited row's position comes from the presenter, not from the returned
                    // intent.
                    val editPosition = presenter!!.getEditPosition()
                    // EDIT_FLAG must be present, or the force-unwrap throws.
                    projectAdapter!!.changeData(editPosition, editFlag!!)
                }
            }
        }
    }

    override fun editProject(project: ProjectBean) {
        // The bean is serialized with Gson into the PROJECT extra, and the result comes back to
        // onActivityResult under request code 1.
        val pjStr = Gson().toJson(project)
        val intent = Intent(activity, AddProjectAct::class.java)
        intent.putExtra("PROJECT", pjStr)
        startActivityForResult(intent, 1)
    }

    override fun delSucceed(projectBean: ProjectBean) {
        // Removes the deleted bean from the adapter's list.
        projectAdapter!!.delData(projectBean)
    }

    override fun loadingDialog(isShow: Boolean) {
        if (isShow) {
            showLoad()
        } else {
            cancelLoad()
        }
    }

    /**
     * Builds two right-side items in order, so 编辑 has menu position 0 and 删除 has 1; these are the
     * values clickMenuBtn receives. Each item is dp80 wide and as tall as its row.
     */
    private val swipeMenuCreator = object : SwipeMenuCreator {
        override fun onCreateMenu(swipeLeftMenu: SwipeMenu, swipeRightMenu: SwipeMenu, viewType: Int) {
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            val width = resources.getDimensionPixelSize(R.dimen.dp80)
            swipeRightMenu.addMenuItem(SwipeMenuItem(context).apply {
                setBackground(R.color.color_3ac57c)
                setText("编辑")
                setTextColor(Color.WHITE)
                setWidth(width)
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            })
            swipeRightMenu.addMenuItem(SwipeMenuItem(context).apply {
                setBackground(R.color.color_base_red)
                setText("删除")
                setTextColor(Color.WHITE)
                setWidth(width)
                setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            })

// 注意：哪边不想要菜单，那么不要添加即可。
        }
    }

    //右侧点击编辑 删除
    private val mMenuItemClickListener = object : SwipeMenuItemClickListener {
        override fun onItemClick(menuBridge: SwipeMenuBridge, position: Int) {// 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu()

            val direction = menuBridge.direction// 左侧还是右侧菜单。
            val menuPosition = menuBridge.position// 菜单在RecyclerView的Item中的Position。

            // A right-side tap passes both the row position and the menu position to the
            // presenter, which decides between edit and delete. A left-side tap only shows a
            // toast.
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                presenter!!.clickMenuBtn(position, menuPosition)
            } else if (direction == SwipeMenuRecyclerView.LEFT_DIRECTION) {
                Toast.makeText(context, "list第$position; 左侧菜单第$menuPosition", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
