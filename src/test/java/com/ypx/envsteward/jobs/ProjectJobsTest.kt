/*
 * Robolectric tests for the projects tab: paging and search of the project list, the empty-list
 * message, adding, editing and deleting projects, the three tabs of an opened project, and editing
 * a diagnosis item with a picture and a document. Each test logs in through projectsTab, taps
 * through the screens and then checks the backend store, reading rows under the store's lock and
 * as deep copies. Seeded projects go straight into the shared store; the paging test removes its
 * 21 projects in a finally block, and the empty-list test puts the whole list back the same way.
 * openSeededProject relies on the seeded project 1 being on the first page.
 */
package com.ypx.envsteward.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.luck.picture.lib.config.PictureConfig
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.CheckBean
import com.ypx.envsteward.data.bean.DataBean
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.answer
import com.ypx.envsteward.testsupport.awaitHeld
import com.ypx.envsteward.ui.fragment.ProjectFm
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.pictureResult
import com.ypx.envsteward.testsupport.pngFile
import com.ypx.envsteward.testsupport.returnResult
import com.ypx.envsteward.testsupport.rowOf
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.settle
import com.ypx.envsteward.testsupport.shown
import com.ypx.envsteward.testsupport.swipeMenu
import com.ypx.envsteward.testsupport.tapRow
import com.ypx.envsteward.testsupport.tapTab
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.ui.activity.AddProjectAct
import com.ypx.envsteward.ui.activity.DiagnosticCheckAct
import com.ypx.envsteward.ui.activity.EditCheckAct
import com.ypx.envsteward.ui.activity.MainActivity
import com.ypx.envsteward.ui.activity.PjModuleAct
import com.ypx.envsteward.ui.activity.SearchAct
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import stubserver.Store
import java.io.File

/** Projects (环保管家 tab) and their diagnosis items. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProjectJobsTest {
    /**
     * A getter, so each use reads the server's current store.
     */
    private val store get() = Backend.server.store()

    /** Logs in and opens the projects tab; returns the main screen and its project list. */
    private fun projectsTab(): Pair<MainActivity, RecyclerView> {
        val main = AppDriver.login()
        // Tab 0 is the projects tab; the list returned is the one on the main screen.
        tapTab(main, 0)
        return main to main.findViewById(R.id.rv_fbp_pjlist)
    }

    /** A project record added straight to the backend, with a picture. */
    private fun seedProject(name: String): Int = synchronized(store) {
        val p = JsonObject()
        p.addProperty("name", name)
        p.addProperty("introduction", "简介$name")
        p.addProperty("comment", "备注$name")
        p.addProperty("loginId", "zhangwei")
        p.addProperty("pic", 4)
        Store.i(store.add("projects", "projectId", p), "projectId")
    }

    /**
     * Gives a copy, or null once the project has been removed.
     */
    private fun project(id: Int): JsonObject? = synchronized(store) { store.find("projects", "projectId", id)?.deepCopy() }

    /**
     * The first project whose name equals the given one, copied, or null when none matches.
     */
    private fun projectNamed(name: String): JsonObject? = synchronized(store) { store.rows("projects").firstOrNull { Store.s(it, "name") == name }?.deepCopy() }

    @Test
    fun browseAndSearchProjects() {
        // 21 projects are one more than a page of 20, so the list must load a second page to show
        // them all.
        val seeded = synchronized(store) { (1..21).map { seedProject("J9分页项目$it") } }
        try {
            pageAndSearch()
        } finally {                                                      // other jobs look for project 1 on the first page
            synchronized(store) { seeded.forEach { store.remove("projects", store.find("projects", "projectId", it)) } }
        }
    }

    private fun pageAndSearch() {
        val (main, list) = projectsTab()
        rowOf(list, R.id.tv_ifp_name, "J9分页项目21")
        assertEquals(20, list.adapter!!.itemCount)                       // first page: pageSize 20
        list.scrollToPosition(19)
        list.scrollBy(0, 2000)                                            // scrolling to the end loads the next page
        waitFor { list.adapter!!.itemCount > 20 }
        // 23 means the second page added at least three rows to the first 20.
        assertTrue(list.adapter!!.itemCount >= 23)
        screenshot(main, "j9-projects")

        main.supportFragmentManager.fragments.filterIsInstance<ProjectFm>().single().requireView()
            .findViewById<android.view.View>(R.id.rl_vtns_search).performClick()
        val search = AppDriver.follow(main, SearchAct::class.java)
        val results = search.findViewById<RecyclerView>(R.id.rv_as_pjlist)
        search.findViewById<EditText>(R.id.edt_as_input).setText("J9分页项目2")
        search.findViewById<TextView>(R.id.tv_as_search).performClick()
        rowOf(results, R.id.tv_ifp_name, "J9分页项目21")
        // Only names with the search text as a substring match: 2, 20 and 21 do, while 12 does
        // not, because its text after the prefix starts with 1.
        assertEquals(setOf("J9分页项目2", "J9分页项目20", "J9分页项目21"), shown(results, R.id.tv_ifp_name).toSet())
        search.findViewById<EditText>(R.id.edt_as_input).setText("没有这个项目J9")
        search.findViewById<TextView>(R.id.tv_as_search).performClick()
        waitFor { lastToast() == "当前无数据！" }
        // Both the adapter and the visible rows must be empty, so the old results cannot linger.
        assertEquals(0, results.adapter!!.itemCount)
        assertEquals(emptyList<String>(), shown(results, R.id.tv_ifp_name))   // the earlier rows are gone from the screen
    }

    @Test
    fun emptyFirstPageAsksToAddAProject() {
        val (main, list) = projectsTab()
        waitFor { list.adapter!!.itemCount > 0 }
        // Keeps a deep copy of every project, then empties the list by removing index 0 until its
        // size is 0; the finally block adds the copy back even if the test fails.
        val saved = synchronized(store) { store.list("projects").deepCopy().also { while (store.list("projects").size() > 0) store.list("projects").remove(0) } }
        try {
            list.scrollToPosition(0)
            main.findViewById<SmartRefreshLayout>(R.id.refresh_fbp_pj).autoRefresh()   // the pull-to-refresh
            waitFor { lastToast() == "当前无项目，请先添加项目吧！" }
            assertEquals(0, list.adapter!!.itemCount)
        } finally {
            synchronized(store) { store.list("projects").addAll(saved) }
        }
    }

    @Test
    fun addProjectWithPicture() {
        val (main, list) = projectsTab()
        waitFor { list.adapter!!.itemCount > 0 }
        main.findViewById<ImageView>(R.id.img_fbp_add_project).performClick()
        val add = AppDriver.follow(main, AddProjectAct::class.java)
        assertEquals("增加项目", add.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        val confirm = add.findViewById<Button>(R.id.btn_aap_confrim_add)
        // The fields are checked in order name, introduction, comment, and each click stops at the
        // first empty one.
        confirm.performClick()
        assertEquals("请输入项目名字", lastToast())
        add.findViewById<EditText>(R.id.edt_aap_name).setText("J10新增项目")
        confirm.performClick()
        assertEquals("请输入项简介", lastToast())
        add.findViewById<EditText>(R.id.edt_aap_introduction).setText("新增项目简介")
        confirm.performClick()
        assertEquals("请输入项目备注", lastToast())
        // None of the refused clicks may have saved a project.
        assertNull(projectNamed("J10新增项目"))
        add.findViewById<EditText>(R.id.edt_aap_comment).setText("新增项目备注")

        val picture = pngFile("j10-cover.png", 0xff2e7d32.toInt())
        add.findViewById<TextView>(R.id.tv_aap_choice_pic).performClick()
        // Delivers the picker's OK result with the PNG, as the picture picker would.
        answer(add, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, pictureResult(picture))
        confirm.performClick()
        waitFor { add.isFinishing }
        val saved = projectNamed("J10新增项目")!!
        assertEquals("新增项目简介", Store.s(saved, "introduction"))
        assertEquals("新增项目备注", Store.s(saved, "comment"))
        // The stored bytes behind the project's pic id must equal the chosen file's bytes.
        assertArrayEquals(picture.readBytes(), synchronized(store) { store.bytes(Store.i(saved, "pic")) })

        // The main screen gets the add screen's result, after which the new project appears in the
        // list.
        returnResult(main, add)
        rowOf(list, R.id.tv_ifp_name, "J10新增项目")
        screenshot(main, "j10-added")
    }

    @Test
    fun editProject() {
        val id = seedProject("J11待编辑项目")
        val (main, list) = projectsTab()
        val row = rowOf(list, R.id.tv_ifp_name, "J11待编辑项目")
        // Opens the row's swipe menu and uses entry 0, the one that opens the editor;
        // deleteProject uses entry 1 of the same menu.
        swipeMenu(list, row, 0, 2, main.resources.getDimensionPixelSize(R.dimen.dp80))
        val edit = AppDriver.follow(main, AddProjectAct::class.java)
        assertEquals("编辑项目", edit.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        assertEquals("简介J11待编辑项目", edit.findViewById<EditText>(R.id.edt_aap_introduction).text.toString())
        edit.findViewById<EditText>(R.id.edt_aap_name).setText("J11已编辑项目")
        edit.findViewById<EditText>(R.id.edt_aap_comment).setText("")
        edit.findViewById<Button>(R.id.btn_aap_confrim_add).performClick()
        // Emptying the comment of an existing project is refused like it is for a new one, and
        // nothing is saved.
        assertEquals("请输入项目备注", lastToast())
        edit.findViewById<EditText>(R.id.edt_aap_comment).setText("编辑后的备注")
        edit.findViewById<Button>(R.id.btn_aap_confrim_add).performClick()
        waitFor { edit.isFinishing }
        assertEquals("J11已编辑项目", Store.s(project(id)!!, "name"))
        assertEquals("编辑后的备注", Store.s(project(id)!!, "comment"))

        returnResult(main, edit)
        // The list reuses the same row view and shows the new name in it.
        assertEquals(row, rowOf(list, R.id.tv_ifp_name, "J11已编辑项目"))
        assertTrue("编辑后的备注" in shown(list, R.id.tv_ifp_comment))
    }

    @Test
    fun deleteProject() {
        val id = seedProject("J12待删除项目")
        val (main, list) = projectsTab()
        val row = rowOf(list, R.id.tv_ifp_name, "J12待删除项目")
        swipeMenu(list, row, 1, 2, main.resources.getDimensionPixelSize(R.dimen.dp80))
        waitFor { project(id) == null }
        waitFor { "J12待删除项目" !in shown(list, R.id.tv_ifp_name) }
        assertEquals("删除成功", lastToast())
    }

    /** Opens project 1 (seeded with the basic/data contents and a patrol table) from the list. */
    private fun openSeededProject(): PjModuleAct {
        val (main, list) = projectsTab()
        tapRow(list, rowOf(list, R.id.tv_ifp_name, "白云化工厂环保管家"), R.id.rl_ifp_item)
        return AppDriver.follow(main, PjModuleAct::class.java)
    }

    @Test
    fun openProjectShowsItsThreeTabs() {
        val pj = openSeededProject()
        assertEquals("白云化工厂环保管家", pj.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        val tabs = pj.findViewById<TabLayout>(R.id.tbl_apd_title)
        // The tab titles are compared in order.
        assertEquals(listOf("基本信息", "基础资料", "巡检表"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        rowOf(pj.findViewById(R.id.rv_fpi_list), R.id.tv_ifi_name, "企业基本情况")
        tabs.getTabAt(1)!!.select()
        settle(1000)
        // The second tab's list must hold an item whose DataBean name equals the seeded entry.
        awaitHeld(pj.findViewById(R.id.rv_fpd_list), "排污许可证") { (it as DataBean).name }
        tabs.getTabAt(2)!!.select()
        settle(1000)
        awaitHeld(pj.findViewById(R.id.rv_fct_list), "2024-05-10白云化工厂环保管家") { (it as CheckBean).name }
        screenshot(pj, "j13-project")
    }

    @Test
    fun viewBasicInfoAndDataItems() {
        val pj = openSeededProject()
        val info = pj.findViewById<RecyclerView>(R.id.rv_fpi_list)
        tapRow(info, rowOf(info, R.id.tv_ifi_name, "环评及验收"), R.id.rl_ifi_item)
        val check = AppDriver.follow(pj, DiagnosticCheckAct::class.java)
        assertEquals("环评及验收", check.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        val items = check.findViewById<RecyclerView>(R.id.rv_adc_list)
        rowOf(items, R.id.tv_iadc_content_detail, "建设项目环境影响评价批复文件")
        // The item list shows exactly the two seeded entries.
        assertEquals(2, items.adapter!!.itemCount)
        screenshot(check, "j14-items")

        // Back on the project screen, the second tab opens the data items.
        pj.findViewById<TabLayout>(R.id.tbl_apd_title).getTabAt(1)!!.select()
        settle(1000)
        val data = pj.findViewById<RecyclerView>(R.id.rv_fpd_list)
        tapRow(data, rowOf(data, R.id.tv_ifd_name, "监测报告"), R.id.rl_ifd_item)
        val dataCheck = AppDriver.follow(pj, DiagnosticCheckAct::class.java)
        rowOf(dataCheck.findViewById(R.id.rv_adc_list), R.id.tv_iadc_content_detail, "废水废气自行监测报告")
    }

    @Test
    fun reviewAndEditDiagnosisItem() {
        val id = seedProject("J15诊断项目")
        val (main, list) = projectsTab()
        tapRow(list, rowOf(list, R.id.tv_ifp_name, "J15诊断项目"), R.id.rl_ifp_item)
        val pj = AppDriver.follow(main, PjModuleAct::class.java)
        val info = pj.findViewById<RecyclerView>(R.id.rv_fpi_list)
        tapRow(info, rowOf(info, R.id.tv_ifi_name, "企业基本情况"), R.id.rl_ifi_item)
        val check = AppDriver.follow(pj, DiagnosticCheckAct::class.java)
        val items = check.findViewById<RecyclerView>(R.id.rv_adc_list)
        tapRow(items, rowOf(items, R.id.tv_iadc_content_detail, "厂区平面布置及雨污管网图"), R.id.rl_iadc_item)
        val edit = AppDriver.follow(check, EditCheckAct::class.java)
        val save = edit.findViewById<TextView>(R.id.tv_aec_edit_save)
        // null == false is false, so this waits until a dialog exists and is no longer showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == false }     // the item has loaded

        save.performClick()                                               // 编辑
        assertEquals("保存", save.text.toString())
        edit.findViewById<EditText>(R.id.tv_aec_comment).setText("平面图已核对")
        val picture = pngFile("j15-site.png", 0xffef6c00.toInt())
        val pics = edit.findViewById<RecyclerView>(R.id.rv_aec_pic_list)
        // Row 0 of the picture list is where the add slot is tapped.
        tapRow(pics, 0, R.id.rl_iap_pic_add)
        answer(edit, PictureConfig.CHOOSE_REQUEST, Activity.RESULT_OK, pictureResult(picture))
        val notes = File(edit.cacheDir, "j15-notes.txt").apply { writeText("not a document") }
        edit.findViewById<ImageView>(R.id.img_aec_doc_add).performClick()
        // Request code 2 carries the chosen document; a plain text file is refused with a toast
        // and is not added.
        answer(edit, 2, Activity.RESULT_OK, Intent().setData(Uri.fromFile(notes)))
        assertEquals("请选择文本文档", lastToast())
        val doc = File(edit.cacheDir, "j15-平面图说明.pdf").apply { writeBytes(Store.pdf(listOf("平面布置图说明"))) }
        edit.findViewById<ImageView>(R.id.img_aec_doc_add).performClick()
        answer(edit, 2, Activity.RESULT_OK, Intent().setData(Uri.fromFile(doc)))
        // The PDF is accepted and listed under its file name.
        assertEquals(listOf("j15-平面图说明.pdf"), shown(edit.findViewById(R.id.rv_aec_doc_list), R.id.tv_iad_docname))
        save.performClick()                                               // 保存 → multipart POST
        // The lambda reads the store again on each call, finding the row for this project and item
        // 2, or null until the save has arrived.
        val record = { synchronized(store) { store.rows("projectItems").firstOrNull { Store.i(it, "projectId") == id && Store.i(it, "itemId") == 2 }?.deepCopy() } }
        waitFor { record() != null }
        val rec = record()!!
        assertEquals("平面图已核对", Store.s(rec, "comment"))
        // Exactly one picture id and one document id are stored, each holding the uploaded bytes.
        assertArrayEquals(picture.readBytes(), synchronized(store) { store.bytes(Store.ids(rec, "picFiles").single()) })
        assertArrayEquals(doc.readBytes(), synchronized(store) { store.bytes(Store.ids(rec, "docFiles").single()) })

        tapRow(items, rowOf(items, R.id.tv_iadc_content_detail, "厂区平面布置及雨污管网图"), R.id.rl_iadc_item)
        val again = AppDriver.follow(check, EditCheckAct::class.java)
        // Reopening loads the saved item, so the comment, one picture and the document name come
        // back from the backend.
        waitFor { again.findViewById<EditText>(R.id.tv_aec_comment).text.toString() == "平面图已核对" }
        assertEquals(1, again.findViewById<RecyclerView>(R.id.rv_aec_pic_list).adapter!!.itemCount)
        assertEquals(listOf("j15-平面图说明.pdf"), shown(again.findViewById(R.id.rv_aec_doc_list), R.id.tv_iad_docname))
        screenshot(again, "j15-item")
        assertFalse(again.isFinishing)
    }
}
