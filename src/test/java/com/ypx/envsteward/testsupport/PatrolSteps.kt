package com.ypx.envsteward.testsupport

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.data.bean.ProjectBean
import com.ypx.envsteward.data.bean.PatrolContentBean
import com.ypx.envsteward.data.bean.PatrolListBean
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.ui.activity.PatrolContentAct
import com.ypx.envsteward.ui.activity.PatrolEditAct
import com.ypx.envsteward.ui.activity.PatrolListAct
import com.ypx.envsteward.ui.activity.PatrolModelAct
import com.ypx.envsteward.ui.activity.PjModuleAct
import com.ypx.envsteward.testsupport.AppDriver.open
import com.ypx.envsteward.ui.fragment.PjPatrolFm
import com.ypx.envsteward.ui.fragment.ProjectFm
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.util.Random

/** Steps into a project's patrol tab (巡检表) and around the patrol screens, the way a user does. */
object PatrolSteps {
    const val PROJECT = "白云化工厂环保管家"

    /** Logs in, taps the project on the projects tab and returns its detail screen with the patrol tab loaded. */
    fun patrolTab(project: String = PROJECT): Pair<ActivityController<PjModuleAct>, PjPatrolFm> {
        val main = AppDriver.login()
        // the bottom tab 环保管家
        ((main.findViewById<ViewGroup>(R.id.tab).getChildAt(0)) as ViewGroup).getChildAt(0).performClick()
        settle()
        val fm = main.supportFragmentManager.fragments.first { it is ProjectFm }
        val list = fm.requireView().findViewById<RecyclerView>(R.id.rv_fbp_pjlist)
        waitFor { data(list).any { (it as ProjectBean).name == project } }
        tap(list, data(list).indexOfFirst { (it as ProjectBean).name == project }, R.id.rl_ifp_item)
        val module = open(main, PjModuleAct::class.java)
        module.get().findViewById<TabLayout>(R.id.tbl_apd_title).getTabAt(2)!!.select()   // the 巡检表 tab
        val tab = await { module.get().supportFragmentManager.fragments.firstOrNull { it is PjPatrolFm } as PjPatrolFm? }
        waitFor { data(patrolList(tab)).isNotEmpty() }
        return module to tab
    }

    /** Row [name]'s 模块 → module → content → item: the item list screen and the item's edit screen. */
    fun openItem(from: Activity, tab: PjPatrolFm, name: String, model: String, content: String, item: String): Pair<ActivityController<PatrolListAct>, PatrolEditAct> {
        action(tab, name, R.id.rl_ifc_module)
        val models = open(from, PatrolModelAct::class.java).get()
        tapWhere(models.findViewById(R.id.rv_apm_list), R.id.rl_iapmn_item) { (it as PatrolModelBean).name == model }
        val contents = open(models, PatrolContentAct::class.java).get()
        tapWhere(contents.findViewById(R.id.rv_apc_list), R.id.rl_iapc_item) { (it as PatrolContentBean).name == content }
        val items = open(contents, PatrolListAct::class.java)
        tapWhere(items.get().findViewById(R.id.rv_apl_list), R.id.rl_iapl_item) { (it as PatrolListBean).name == item }
        return items to open(items.get(), PatrolEditAct::class.java).get()
    }

    /** Taps [id] in the first row of [list] that [pick] accepts, once it shows. */
    fun tapWhere(list: RecyclerView, id: Int, pick: (Any?) -> Boolean) {
        waitFor { data(list).any(pick) }
        tap(list, data(list).indexOfFirst(pick), id)
    }

    fun patrolList(tab: PjPatrolFm): RecyclerView = tab.requireView().findViewById(R.id.rv_fct_list)

    /** Position of the patrol table called [name] in the tab's list, waiting for it to show. */
    fun row(tab: PjPatrolFm, name: String): Int {
        waitFor { data(patrolList(tab)).any { (it as CheckBean).name == name } }
        return data(patrolList(tab)).indexOfFirst { (it as CheckBean).name == name }
    }

    /** Taps row [name]'s header to open it, then its action [id]. */
    fun action(tab: PjPatrolFm, name: String, id: Int) {
        val list = patrolList(tab)
        val pos = row(tab, name)
        if (!(data(list)[pos] as CheckBean).openFlag) tap(list, pos, R.id.ll_ifc_item)
        tap(list, pos, id)
    }

    /** A patrol table of project 1 put straight into the backend, with modules 废水 and 废气; returns its id. */
    fun newPatrol(name: String): Int {
        val st = Backend.server.store()
        synchronized(st) {
            val t = JsonObject()
            t.addProperty("projectId", 1)
            t.addProperty("name", name)
            t.addProperty("comment", "")
            t.addProperty("scope", "全厂")
            t.addProperty("dateTime", "2024-06-01")
            t.add("modelIds", JsonArray().apply { add(1); add(2) })
            t.addProperty("reportUrl", "")
            t.addProperty("reportName", "")
            return st.add("patrols", "patrolId", t).get("patrolId").asInt
        }
    }

    fun patrolRecord(id: Int): JsonObject? = Backend.server.store().let { synchronized(it) { it.find("patrols", "patrolId", id) } }

    fun data(list: RecyclerView): List<Any?> = (list.adapter as BaseQuickAdapter<*, *>?)?.data ?: emptyList()

    /** Lays the list out around [pos] and returns that row's view. */
    fun rowView(list: RecyclerView, pos: Int): View {
        val w = if (list.width > 0) list.width else 1080
        val h = if (list.height > 0) list.height else 1920
        list.scrollToPosition(pos)
        list.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        list.layout(list.left, list.top, list.left + w, list.top + h)
        return list.findViewHolderForAdapterPosition(pos)?.itemView ?: throw AssertionError("row $pos not shown")
    }

    fun tap(list: RecyclerView, pos: Int, id: Int) {
        rowView(list, pos).findViewById<View>(id).performClick()
        settle()
    }

    /** A real JPEG of noise, large enough ([w]x[h]) to pass the 200 KB limit when wanted. */
    fun jpeg(name: String, w: Int, h: Int): File {
        val rnd = Random(name.hashCode().toLong())
        val pixels = IntArray(w * h) { Color.rgb(rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256)) }
        val bmp = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        val file = File(Environment.getExternalStorageDirectory(), "DCIM/$name.jpg")
        file.parentFile.mkdirs()
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file
    }
}

/** Runs the main looper until [get] gives a value, and returns it. */
fun <T : Any> await(timeoutMs: Long = 15000, get: () -> T?): T {
    var v: T? = null
    waitFor(timeoutMs) { get().also { v = it } != null }
    return v!!
}
