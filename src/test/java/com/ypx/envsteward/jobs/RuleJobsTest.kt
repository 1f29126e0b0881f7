/*
 * Robolectric tests that drive the logged-in app through three areas: the rules tab with its five
 * category pages, opening and sharing a rule document in WebTTAct, and the enforcement case list
 * with its detail screen. Each test logs in through AppDriver, taps into a tab, and then works the
 * views directly. Results are checked against the stub server's store and the last toast. Changes
 * the tests make to the store are wrapped in synchronized(store), and one test puts back what it
 * removed in a finally block.
 */
package com.ypx.envsteward.jobs

import android.os.Environment
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.smtt.sdk.TbsReaderView
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.RuleBean
import com.ypx.envsteward.testsupport.AppDriver
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.awaitHeld
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.rowOf
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.testsupport.settle
import com.ypx.envsteward.testsupport.settled
import com.ypx.envsteward.testsupport.shown
import com.ypx.envsteward.testsupport.tapRow
import com.ypx.envsteward.testsupport.tapTab
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.ui.activity.DemoDetailAct
import com.ypx.envsteward.ui.activity.MainActivity
import com.ypx.envsteward.ui.activity.SearchAct
import com.ypx.envsteward.ui.activity.ShowPicAct
import com.ypx.envsteward.ui.activity.WebTTAct
import com.ypx.envsteward.ui.fragment.RlCountryFm
import com.ypx.envsteward.ui.fragment.RlLawFm
import com.ypx.envsteward.ui.fragment.RlPlaceFm
import com.ypx.envsteward.ui.fragment.RlPrescribeFm
import com.ypx.envsteward.ui.fragment.RlTradesFm
import com.ypx.envsteward.ui.fragment.RuleFm
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.Store
import java.io.File

/** The rules library, documents, and enforcement cases. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RuleJobsTest {
    /**
     * A getter, not a stored value, so each use asks Backend.server for its store again.
     */
    private val store get() = Backend.server.store()

    /** The rules tab and its five category pages, in tab order (法律, 法规, 国标, 地标, 行标). */
    private fun rulesTab(): Pair<MainActivity, List<Fragment>> {
        // Logs in fresh for each test, then opens the bottom tab at index 1.
        val main = AppDriver.login()
        tapTab(main, 1)
        // single() throws if the activity holds no RuleFm or more than one, so a duplicated rules
        // page fails here rather than later.
        val rules = main.supportFragmentManager.fragments.filterIsInstance<RuleFm>().single()
        // The result follows the order of this class list, not the child fragment manager's order:
        // law, regulation, national, local, trade. Index 2 is therefore always RlCountryFm and
        // index 3 RlPlaceFm.
        val pages = listOf(RlLawFm::class.java, RlPrescribeFm::class.java, RlCountryFm::class.java, RlPlaceFm::class.java, RlTradesFm::class.java)
            .map { cls -> rules.childFragmentManager.fragments.first { cls.isInstance(it) } }
        return main to pages
    }

    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_fvr_rllist)

    /**
     * The text has to be set before the click, because the search button reads the input field
     * when it is tapped.
     */
    private fun Fragment.search(text: String) {
        requireView().findViewById<EditText>(R.id.edt_fvr_input).setText(text)
        requireView().findViewById<TextView>(R.id.tv_fvr_search).performClick()
    }

    /**
     * This is where a downloaded document is expected to land, so a test deletes it first to prove
     * the download really happened.
     */
    private fun docFile(name: String) = File(Environment.getExternalStorageDirectory(), "YPX/Doc/$name")

    /**
     * The rule gets fileType 法律, so it shows up on the law page (pages[0]). Its file field is the
     * id of a stored file the document screen will download.
     */
    private fun seedRule(name: String, fileId: Int) = synchronized(store) {
        val r = JsonObject()
        r.addProperty("name", name)
        r.addProperty("fileType", "法律")
        r.addProperty("industry", "测试")
        r.addProperty("file", fileId)
        store.add("rules", "id", r)
    }

    @Test
    fun browseAndSearchRulesByCategory() {
        val (main, pages) = rulesTab()
        val first = listOf("中华人民共和国环境保护法.pdf", "广东省环境保护条例.pdf", "污水综合排放标准GB8978-1996.pdf",
            "广东省水污染物排放限值DB44-26-2001.pdf", "排污单位自行监测技术指南总则HJ819-2017.pdf")
        // These are the fileType values held by each page's rows, with the same indexes as the
        // pages. The tab titles use short forms such as 国标.
        val types = listOf("法律", "法规", "国家标准", "地方标准", "行业标准")
        val tabs = main.supportFragmentManager.fragments.filterIsInstance<RuleFm>().single().requireView().findViewById<TabLayout>(R.id.tbl_fbr_title)
        pages.forEachIndexed { i, page ->
            tabs.getTabAt(i)!!.select()                                           // the user looks at each category
            // Gives the newly selected page time to start its load before the list is read.
            settle(1000)
            // A lambda, so each call reads the adapter's current data and not a snapshot taken
            // before the load.
            val rows = { (page.list().adapter as BaseQuickAdapter<*, *>).data.map { it as RuleBean } }
            awaitHeld(page.list(), first[i]) { (it as RuleBean).name }
            // Compares sets, so an empty page fails: emptySet is not setOf(type). One stray row of
            // another type also fails.
            assertEquals(setOf(types[i]), rows().map { it.fileType }.toSet())
        }
        screenshot(main, "j25-rules")

        val country = pages[2]
        tabs.getTabAt(2)!!.select()
        settle(1000)
        val held = { (country.list().adapter as BaseQuickAdapter<*, *>).data.map { (it as RuleBean).name } }
        country.search("大气")
        waitFor { held() == listOf("大气污染物综合排放标准GB16297-1996.pdf") }
        // A query that matches nothing leaves the adapter with no data. Its single item is then
        // the empty view, not a row.
        country.search("没有这个标准")
        waitFor { held().isEmpty() && country.list().adapter!!.itemCount == 1 }   // the "暂无数据" view
        settle()

        tabs.getTabAt(3)!!.select()                                               // the toolbar's search looks in the tab shown
        settle(1000)
        screenshot(main, "j25-rules-place")     // a drawn frame ends the pager's scroll, as the screen would
        val rules = main.supportFragmentManager.fragments.filterIsInstance<RuleFm>().single()
        // Pressing the toolbar search on the local-standards tab opens SearchAct.
        rules.requireView().findViewById<View>(R.id.rl_vtns_search).performClick()
        val search = AppDriver.follow(main, SearchAct::class.java)
        search.findViewById<EditText>(R.id.edt_as_input).setText("广东")
        search.findViewById<TextView>(R.id.tv_as_search).performClick()
        val results = search.findViewById<RecyclerView>(R.id.rv_as_pjlist)
        rowOf(results, R.id.tv_ifr_name, "广东省水污染物排放限值DB44-26-2001.pdf")
        // "广东" also matches 广东省环境保护条例 on the regulations page. A result that holds only 地方标准
        // therefore shows the search was limited to the tab on screen.
        assertEquals(listOf("地方标准"), (results.adapter as BaseQuickAdapter<*, *>).data.map { (it as RuleBean).fileType }.distinct())
    }

    @Test
    fun openAndShareRuleDocument() {
        val (main, pages) = rulesTab()
        val law = pages[0].list()
        val name = "中华人民共和国环境保护法.pdf"
        // Without this delete, a file left by an earlier run could be shown without any download.
        docFile(name).delete()
        val row = rowOf(law, R.id.tv_ifr_name, name)
        val web = Backend.held {                                   // the document downloads once the test lets go
            tapRow(law, row, R.id.rl_ifr_item)
            AppDriver.follow(main, WebTTAct::class.java).also { web ->
                assertEquals("中华人民共和国环境保护法", web.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
                // Pressing share before the document has loaded only gives a toast; nothing is
                // shared.
                web.findViewById<View>(R.id.rl_vtb_share).performClick()
                assertEquals("请等待文档加载完成", lastToast())
            }
        }
        // sharePath stays empty until the download finishes, so a non-empty path marks the
        // document as loaded.
        waitFor { web.sharePath != "" }
        assertEquals(docFile(name).path, web.sharePath)
        // The saved file must match the stored file 10 byte for byte.
        assertArrayEquals(synchronized(store) { store.bytes(10) }, docFile(name).readBytes())
        val root = web.findViewById<RelativeLayout>(R.id.rl_root)
        // Checks that the loaded document is shown in a TbsReaderView added under rl_root.
        assertTrue((0 until root.childCount).any { root.getChildAt(it) is TbsReaderView })
        screenshot(web, "j26-document")

        // once loaded, share hands the file to the share targets; this device has none (WeChat/QQ)
        web.findViewById<View>(R.id.rl_vtb_share).performClick()
        assertEquals("请安装微信或QQ", lastToast())

        // Leaving while the document still downloads: the download ends without the screen.
        docFile(name).delete()
        Backend.held {
            tapRow(law, row, R.id.rl_ifr_item)
            // The screen is created and then destroyed while the server still holds the download.
            // The download is only released once the screen is gone.
            AppDriver.open(main, WebTTAct::class.java).pause().stop().destroy()
        }
        // The file still appears, so the download finishes on its own after the screen has ended.
        assertTrue(docFile(name).exists())
    }

    @Test
    fun ruleDocumentChecks() {
        seedRule("J26缺失文件.pdf", 99999)                            // the server has no such file
        // File 10 exists on the server, so this row reaches the file-type check instead of failing
        // to download.
        seedRule("J26说明.txt", 10)
        val (main, pages) = rulesTab()
        val law = pages[0]
        // "J26" narrows the law list to the two rules seeded above.
        law.search("J26")
        settled()                                                    // the search's page, not an earlier load, is the list
        tapRow(law.list(), rowOf(law.list(), R.id.tv_ifr_name, "J26缺失文件.pdf"), R.id.rl_ifr_item)
        val failed = AppDriver.follow(main, WebTTAct::class.java)
        // A failed download is reported asynchronously, so the test waits for the screen to
        // finish.
        waitFor { failed.isFinishing }
        assertEquals("下载文件失败，请重新下载", lastToast())
        // No partial file is left behind after a failed download.
        assertFalse(docFile("J26缺失文件.pdf").exists())

        tapRow(law.list(), rowOf(law.list(), R.id.tv_ifr_name, "J26说明.txt"), R.id.rl_ifr_item)
        val wrong = AppDriver.follow(main, WebTTAct::class.java)
        // Asserted at once, without waiting: a .txt rule is refused as soon as the screen opens,
        // before anything is downloaded.
        assertTrue(wrong.isFinishing)
        assertEquals("文件类型错误", lastToast())
    }

    private fun casesTab(): Pair<MainActivity, RecyclerView> {
        val main = AppDriver.login()
        tapTab(main, 3)
        // Bottom tab 3 holds the case list.
        return main to main.findViewById(R.id.rv_fbd_rllist)
    }

    @Test
    fun browseAndSearchCases() {
        val (main, list) = casesTab()
        rowOf(list, R.id.tv_ifd_name, "某电镀有限公司超标排放案")
        rowOf(list, R.id.tv_ifd_name, "某印染有限公司未批先建案")
        assertTrue("超标排放" in shown(list, R.id.tv_ifd_type))
        screenshot(main, "j27-cases")

        main.findViewById<SmartRefreshLayout>(R.id.refresh_fbd_rl).let { refresh ->
            val saved = synchronized(store) { store.list("cases").deepCopy().also { while (store.list("cases").size() > 0) store.list("cases").remove(0) } }
            try {
                // With no cases on the server, the refresh ends in the "当前无案例！" toast.
                refresh.autoRefresh()
                waitFor { lastToast() == "当前无案例！" }
            } finally {
                synchronized(store) { store.list("cases").addAll(saved) }
            }
        }

        (main.findViewById<View>(R.id.refresh_fbd_rl).parent as View).findViewById<View>(R.id.rl_vtns_search).performClick()
        val search = AppDriver.follow(main, SearchAct::class.java)
        val results = search.findViewById<RecyclerView>(R.id.rv_as_pjlist)
        search.findViewById<EditText>(R.id.edt_as_input).setText("电镀")
        search.findViewById<TextView>(R.id.tv_as_search).performClick()
        rowOf(results, R.id.tv_ifd_name, "某电镀有限公司超标排放案")
        // rowOf waits for the match. This line then checks that the match is the only row shown.
        assertEquals(listOf("某电镀有限公司超标排放案"), shown(results, R.id.tv_ifd_name))
        search.findViewById<EditText>(R.id.edt_as_input).setText("没有这个案例")
        search.findViewById<TextView>(R.id.tv_as_search).performClick()
        waitFor { lastToast() == "当前无数据！" }
    }

    @Test
    fun readCaseAndOpenAttachments() {
        // Seeds a case whose only attachment is a .txt file. putFile's return value goes into the
        // files array.
        val note = synchronized(store) {
            val c = JsonObject()
            c.addProperty("name", "J28附件类型案")
            c.addProperty("punishCaseType", "其他")
            c.addProperty("detail", "附件为文本")
            c.add("files", JsonArray().apply { add(store.putFile("J28说明.txt", "text".toByteArray())) })
            store.add("cases", "id", c)
        }
        val (main, list) = casesTab()
        tapRow(list, rowOf(list, R.id.tv_ifd_name, "某电镀有限公司超标排放案"), R.id.rl_ifd_item)
        val case = AppDriver.follow(main, DemoDetailAct::class.java)
        assertEquals("某电镀有限公司超标排放案", case.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
        assertEquals("超标排放", case.findViewById<TextView>(R.id.tv_tv_add_demo_type).text.toString())
        assertTrue(case.findViewById<TextView>(R.id.edt_aar_demo_detail).text.startsWith("执法人员"))
        val files = case.findViewById<RecyclerView>(R.id.rv_add_list)
        // The attachments are shown in this order, so position 0 is the PDF and position 1 is the
        // picture.
        assertEquals(listOf("行政处罚决定书.pdf", "现场检查照片.png"), shown(files, R.id.tv_iadd_name))
        screenshot(case, "j28-case")

        docFile("行政处罚决定书.pdf").delete()
        tapRow(files, 0, R.id.rl_iadd_item)
        val doc = AppDriver.follow(case, WebTTAct::class.java)
        waitFor { doc.sharePath != "" }
        // The PDF attachment downloads the stored file 20.
        assertArrayEquals(synchronized(store) { store.bytes(20) }, docFile("行政处罚决定书.pdf").readBytes())

        tapRow(files, 1, R.id.rl_iadd_item)
        // A picture attachment starts ShowPicAct directly; it does not go through the document
        // screen.
        val pic = shadowOf(case).nextStartedActivity
        assertEquals(ShowPicAct::class.java.name, pic.component!!.className)
        // Any extra whose value is the attachment's upload path is accepted; the extra's key is
        // not checked.
        assertTrue(pic.extras!!.keySet().any { pic.extras!!.get(it) == "/uploads/21" })

        // Closes the first case so the list in the main activity can be tapped again.
        case.finish()
        tapRow(list, rowOf(list, R.id.tv_ifd_name, Store.s(note, "name")), R.id.rl_ifd_item)
        val other = AppDriver.follow(main, DemoDetailAct::class.java)
        tapRow(other.findViewById(R.id.rv_add_list), 0, R.id.rl_iadd_item)
        // A text attachment opens no screen and only shows the file-type toast.
        assertEquals("文件类型错误", lastToast())
    }
}
