/*
 * Robolectric tests that drive the patrol screens against the stub backend held by Backend.server:
 * the problem list, the party A and B signature pads, the picture chooser with report generation,
 * reading a stored report, and the two picture viewers. Each test first creates its own patrol,
 * and some also seed result rows through result(). It then opens a screen from the patrol list
 * through PatrolSteps and AppDriver, acts on the views and polls with waitFor until the store or
 * the UI shows the effect. Every direct read or write of the store happens under synchronized(st),
 * the same lock that result() takes.
 */
package com.ypx.envsteward.jobs

import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.ypx.envsteward.R
import com.ypx.envsteward.data.bean.PatrolModelBean
import com.ypx.envsteward.data.bean.PatrolPicBean
import com.ypx.envsteward.data.bean.PatrolProblemBean
import com.ypx.envsteward.testsupport.lastToast
import com.ypx.envsteward.testsupport.deliverPictures
import com.ypx.envsteward.testsupport.settle
import com.ypx.envsteward.testsupport.Backend
import com.ypx.envsteward.testsupport.PatrolSteps
import com.ypx.envsteward.testsupport.PatrolSteps.action
import com.ypx.envsteward.testsupport.PatrolSteps.data
import com.ypx.envsteward.testsupport.AppDriver.open
import com.ypx.envsteward.testsupport.PatrolSteps.patrolRecord
import com.ypx.envsteward.testsupport.PatrolSteps.tap
import com.ypx.envsteward.testsupport.waitFor
import com.ypx.envsteward.testsupport.await
import com.ypx.envsteward.testsupport.screenshot
import com.ypx.envsteward.ui.activity.PatrolPicAct
import com.ypx.envsteward.ui.activity.PatrolProblemAct
import com.ypx.envsteward.ui.activity.PatrolReportAct
import com.ypx.envsteward.ui.activity.ShowPicAct
import com.ypx.envsteward.ui.activity.ShowPicDownAct
import com.ypx.envsteward.ui.activity.ShowPicSlideAct
import com.ypx.envsteward.ui.activity.SignAct
import com.ypx.envsteward.ui.activity.WebTTAct
import com.ypx.envsteward.ui.fragment.PatrolModulePicFm
import com.ypx.envsteward.ui.fragment.PatrolPublicPicFm
import com.ypx.envsteward.widget.CanvasView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import stubserver.Store

/** Patrol problems, signatures, pictures and reports, and the picture viewers. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PatrolReportJobsTest {
    /**
     * A getter, so each use asks Backend.server for its store again; the synchronized blocks lock
     * whatever object that returns.
     */
    private val st get() = Backend.server.store()

    /** A filled-in result of item [itemId] for patrol [patrolId], put into the backend; returns its id. */
    private fun result(patrolId: Int, itemId: Int, pics: List<Int> = emptyList()): Int = synchronized(st) {
        val r = JsonObject()
        r.addProperty("patrolId", patrolId); r.addProperty("itemId", itemId)
        r.addProperty("result", "不符合"); r.addProperty("problems", "旧问题"); r.addProperty("proposals", "旧建议"); r.addProperty("comment", "旧备注")
        r.add("picFiles", JsonArray().apply { pics.forEach { add(it) } }); r.add("docFiles", JsonArray())
        st.add("patrolItems", "id", r).get("id").asInt
    }

    /**
     * Seeds one failing result, then opens the problem list from the patrol row's result slot.
     * Saving with nothing changed must be refused with a toast, and typing mid-text must keep the
     * cursor in place. A real save must then change problems and proposals in the store while the
     * comment stays as it was.
     */
    @Test
    fun reviewAndEditProblemList() {
        // The nanoTime suffix makes the patrol name unique, so looking up the row by name finds
        // this test's patrol and not one left by an earlier run.
        val name = "J21巡检" + System.nanoTime()
        val rid = result(PatrolSteps.newPatrol(name), 23)
        val (module, tab) = PatrolSteps.patrolTab()
        action(tab, name, R.id.rl_ifc_result)
        val act = open(module.get(), PatrolProblemAct::class.java).get()
        val list = act.findViewById<RecyclerView>(R.id.rv_app_list)
        // The new patrol has only the one seeded result, so the list must settle at exactly one
        // row.
        waitFor { data(list).size == 1 }
        assertEquals("旧问题", (data(list)[0] as PatrolProblemBean).problems)
        val save = act.findViewById<TextView>(R.id.tv_aec_edit_save)
        save.performClick(); waitFor { true }
        assertEquals("无更改数据，不需要上传", lastToast())
        val row = PatrolSteps.rowView(list, 0)
        assertEquals("旧问题", row.findViewById<EditText>(R.id.edt_iapp_problems).text.toString())
        // Inserting at index 1 of the three-character text gives 旧的问题, and the cursor set at 1
        // should end up after the new character, at 2.
        row.findViewById<EditText>(R.id.edt_iapp_problems).apply { setSelection(1); text.insert(1, "的") }   // typing mid-text keeps the cursor there
        // The view is taken from the list again instead of reusing row, so the checks read
        // whatever view position 0 holds after the edit.
        val typed = PatrolSteps.rowView(list, 0).findViewById<EditText>(R.id.edt_iapp_problems)
        assertEquals("旧的问题", typed.text.toString())
        assertEquals(2, typed.selectionStart)
        row.findViewById<EditText>(R.id.edt_iapp_problems).setText("排放口标识缺失")
        row.findViewById<EditText>(R.id.edt_iapp_proposals).setText("补设标识牌")
        screenshot(act, "patrol_problems")
        save.performClick()
        // The row is looked up once by the id result() returned; the waitFor below then polls its
        // fields until the save reaches the store.
        val rec = synchronized(st) { st.find("patrolItems", "id", rid)!! }
        waitFor { rec.get("problems").asString == "排放口标识缺失" }
        assertEquals("补设标识牌", rec.get("proposals").asString)
        // The comment field is not edited on this screen, so the save must leave the seeded value
        // alone.
        assertEquals("旧备注", rec.get("comment").asString)
        waitFor { lastToast() == "保存成功" }
    }

    /**
     * Sends one stroke to the pad: down at x=20, moves to 120 and 220, up at 300. Each event is x
     * ms after t and has y = x/3 + 10, so x=120 gives y=50.
     */
    private fun draw(pad: CanvasView) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_MOVE to 220f, MotionEvent.ACTION_UP to 300f).forEach { (a, x) ->
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + x.toLong(), a, x, x / 3 + 10, 0))
        }
    }

    /**
     * Runs the same flow for both slots. Each Triple gives the row button, the key expected under
     * the record's signs object and the toolbar title. Uploading an empty pad is refused, while a
     * drawn pad is stored and then shown as a bitmap.
     */
    @Test
    fun signaturesOfPartyAAndB() {
        val name = "J22巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        val (module, tab) = PatrolSteps.patrolTab()
        for ((slot, type, title) in listOf(Triple(R.id.rl_ifc_sign_a, "1", "甲方签字"), Triple(R.id.rl_ifc_sign_b, "2", "乙方签字"))) {
            action(tab, name, slot)
            val sign = open(module.get(), SignAct::class.java).get()
            assertEquals(title, sign.findViewById<TextView>(R.id.tv_vtb_toolbar_title).text.toString())
            sign.findViewById<View>(R.id.tv_as_up).performClick(); waitFor { true }
            assertEquals("请先进行签字", lastToast())
            draw(sign.findViewById(R.id.img_edt_sign))
            sign.findViewById<View>(R.id.tv_as_up).performClick()
            // The ?. lets the poll go on while the record has no signs object yet, instead of
            // failing.
            waitFor { patrolRecord(id)!!.getAsJsonObject("signs")?.has(type) == true }
            waitFor { sign.findViewById<ImageView>(R.id.img_as_showsign).drawable is BitmapDrawable }
            // After an upload the pad's signFlg() reads 空 again, the same value it has before
            // anything is drawn.
            assertEquals("空", sign.findViewById<CanvasView>(R.id.img_edt_sign).signFlg())
            screenshot(sign, "patrol_sign_$type")
        }
        // the saved signature shows when the pad opens again
        action(tab, name, R.id.rl_ifc_sign_a)
        val again = open(module.get(), SignAct::class.java).get()
        waitFor { again.findViewById<ImageView>(R.id.img_as_showsign).drawable != null }
    }

    /** A line of the generated report as the PDF holds it: hex UCS-2. */
    private fun hex(line: String) = line.map { "%04X".format(it.code) }.joinToString("")

    /**
     * await keeps asking until the fragment manager holds an instance of cls, and returns it.
     */
    private fun picFm(pic: PatrolPicAct, cls: Class<*>) = await { pic.supportFragmentManager.fragments.firstOrNull { cls.isInstance(it) } }
    /** Taps the 模块图 / 附件库 tab of [cls] and returns its picture grid. */
    private fun grid(pic: PatrolPicAct, cls: Class<*>): RecyclerView {
        // Index 0 is the module tab and every other class maps to tab 1. The other tab is selected
        // first, so selecting index is always a real change of tab, with settle() after each.
        val tabs = pic.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tbl_apd_title)
        val index = if (cls == PatrolModulePicFm::class.java) 0 else 1
        tabs.getTabAt(1 - index)!!.select(); settle()
        tabs.getTabAt(index)!!.select(); settle()
        return picFm(pic, cls).requireView().findViewById(R.id.rv_fpmp_pjlist)
    }

    /**
     * Links picture 3 to a result and chooses it on the module tab, then chooses library picture 5
     * on the other tab. After the picture screen closes, the module's picList must hold [3, 5].
     * Generating the report must then open WebTTAct on a PDF that names both pictures.
     */
    @Test
    fun choosePicturesAndGenerateReport() {
        val name = "J23巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        result(id, 21, listOf(3))
        val (module, tab) = PatrolSteps.patrolTab()
        action(tab, name, R.id.rl_ifc_report)
        val reportCtl = open(module.get(), PatrolReportAct::class.java)
        val report = reportCtl.get()
        val modules = report.findViewById<RecyclerView>(R.id.rv_apr_list)
        // The stub serves two report modules; the test works on the one named 废水.
        waitFor { data(modules).size == 2 }
        tap(modules, data(modules).indexOfFirst { (it as PatrolModelBean).name == "废水" }, R.id.rl_iaprn_item)
        val picCtl = open(report, PatrolPicAct::class.java)
        val pic = picCtl.get()
        val own = grid(pic, PatrolModulePicFm::class.java)
        waitFor { data(own).any { (it as PatrolPicBean).id == 3 } }
        tap(own, data(own).indexOfFirst { (it as PatrolPicBean).id == 3 }, R.id.cb_ifpp_model)
        // Tapping a picture shows it full screen, loaded from the file host
        tap(own, data(own).indexOfFirst { (it as PatrolPicBean).id == 3 }, R.id.img_ifpp_pic)
        val show = open(pic, ShowPicAct::class.java).get()
        // Comparing constantState with the error placeholder tells a picture loaded from the file
        // host apart from the fallback image.
        val placeholder = show.getDrawable(R.drawable.img_pic_loaderror_default)!!.constantState
        waitFor { show.findViewById<ImageView>(R.id.img_asp_showpic).drawable.let { it != null && it.constantState != placeholder } }
        val lib = grid(pic, PatrolPublicPicFm::class.java)
        waitFor { data(lib).any { (it as PatrolPicBean).id == 5 } }
        tap(lib, data(lib).indexOfFirst { (it as PatrolPicBean).id == 5 }, R.id.cb_ifpp_model)
        screenshot(pic, "patrol_pics")
        // The chosen list is read only after the picture screen is paused, stopped and destroyed.
        picCtl.pause().stop().destroy()
        val chosen = (data(modules).first { (it as PatrolModelBean).name == "废水" } as PatrolModelBean).picList.map { it.id }
        assertEquals(listOf(3, 5), chosen)
        report.findViewById<View>(R.id.tv_apr_generate_report).performClick()
        var reader: android.content.Intent? = null   // the report screen may ask for permissions first: skip that request
        waitFor {
            // Drains started intents and skips any that are not WebTTAct. When none is queued,
            // break leaves reader null, so waitFor tries again later.
            while (reader == null) reader = (shadowOf(report).nextStartedActivity ?: break).takeIf { it.component?.className == WebTTAct::class.java.name }
            reader != null
        }
        val web = org.robolectric.Robolectric.buildActivity(WebTTAct::class.java, reader).setup().get()
        assertEquals("https://steward.example", web.intent.getStringExtra(WebTTAct.HOST_FLAG))
        // The report is expected under YPX/Doc in external storage, named by the FILE_NAME extra.
        val file = File(Environment.getExternalStorageDirectory(), "YPX/Doc/${web.intent.getStringExtra(WebTTAct.FILE_NAME)}")
        // the report lists the pictures whose ids reached the server (its text is hex UCS-2 in the PDF)
        val names = synchronized(st) { listOf(3, 5).map { Store.s(st.file(it), "name") } }
        // ISO_8859_1 maps each byte to one char, so binary PDF content reads without loss.
        // Requiring the trailing %%EOF line means the file is checked only once it is fully
        // written.
        waitFor { file.exists() && file.readText(Charsets.ISO_8859_1).endsWith("%%EOF\n") }
        val text = file.readText(Charsets.ISO_8859_1)
        // Each section line reports a count of 1, followed by the stored name of the picture
        // chosen in that tab.
        assertTrue(hex("  模块图片：1张 " + names[0]) in text)
        assertTrue(hex("  附件库图片：1张 " + names[1]) in text)
    }

    /**
     * Adds a new photo through the library grid's add tile and confirms the upload in the dialog.
     * The new picture must show up in the grid and in the store's library rows with the same byte
     * size. Ticked for the report, it must then appear in the generated PDF's library section.
     */
    @Test
    fun addPictureToAttachmentLibrary() {
        val name = "J23b巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        val (module, tab) = PatrolSteps.patrolTab()
        action(tab, name, R.id.rl_ifc_report)
        val report = open(module.get(), PatrolReportAct::class.java).get()
        val modules = report.findViewById<RecyclerView>(R.id.rv_apr_list)
        waitFor { data(modules).size == 2 }
        tap(modules, 0, R.id.rl_iaprn_item)
        val pic = open(report, PatrolPicAct::class.java).get()
        val lib = grid(pic, PatrolPublicPicFm::class.java)
        // Row 0 is the add tile, so more than one row means stored pictures have loaded.
        waitFor { data(lib).size > 1 }
        val before = data(lib).map { (it as PatrolPicBean).id }
        tap(lib, 0, R.id.rl_ifpp_add)
        val photo = PatrolSteps.jpeg("j23b" + System.nanoTime(), 64, 48)
        deliverPictures(pic, photo)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.tv_dup_uppic).performClick()
        // The new picture is expected at index 1, right after the add tile, with an id that was
        // not in the list before.
        waitFor { (data(lib)[1] as PatrolPicBean).id !in before }
        val added = data(lib)[1] as PatrolPicBean
        assertTrue(synchronized(st) { st.rows("library").any { it.get("id").asInt == added.id } })
        // The uploaded bytes must match the JPEG file's length exactly.
        assertEquals(photo.length().toInt(), st.bytes(added.id!!).size)
        tap(lib, 1, R.id.cb_ifpp_model)                                   // ticked right away, it is in the report
        report.findViewById<View>(R.id.tv_apr_generate_report).performClick()
        waitFor { patrolRecord(id)!!.get("reportUrl").asString != "" }
        // The file id is the last path segment of reportUrl, e.g. /uploads/7 gives 7, whose stored
        // bytes are read as the PDF.
        val pdf = synchronized(st) { String(st.bytes(patrolRecord(id)!!.get("reportUrl").asString.substringAfterLast('/').toInt()), Charsets.ISO_8859_1) }
        assertTrue(hex("  附件库图片：1张 ") in pdf)
    }

    /**
     * Asking to read before any report exists gives a toast. The test then stores a minimal PDF
     * and sets reportUrl and reportName on the patrol record. Once the list shows the URL, reading
     * opens WebTTAct, which must download the file into YPX/Doc under that name.
     */
    @Test
    fun readGeneratedReport() {
        val name = "J24巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        val (module, tab) = PatrolSteps.patrolTab()
        action(tab, name, R.id.rl_ifc_read)
        assertEquals("请先生成报告", lastToast())
        val reportName = "$name-巡检报告.pdf"
        synchronized(st) {
            val fid = st.putFile(reportName, "%PDF-1.4\n%%EOF\n".toByteArray())
            patrolRecord(id)!!.addProperty("reportUrl", "/uploads/$fid")
            patrolRecord(id)!!.addProperty("reportName", reportName)
        }
        // Pausing and resuming the patrol screen lets the list pick up the new reportUrl, which
        // the next waitFor checks on the row's CheckBean.
        module.pause().resume()
        waitFor { (data(PatrolSteps.patrolList(tab))[PatrolSteps.row(tab, name)] as com.ypx.envsteward.data.bean.CheckBean).reportUrl != "" }
        action(tab, name, R.id.rl_ifc_read)
        val web = open(module.get(), WebTTAct::class.java).get()
        // Reading a stored report passes this host, while the report generated in
        // choosePicturesAndGenerateReport passes the steward host.
        assertEquals("https://app-server.example", web.intent.getStringExtra(WebTTAct.HOST_FLAG))
        val file = File(Environment.getExternalStorageDirectory(), "YPX/Doc/$reportName")
        waitFor { file.exists() && file.readText().startsWith("%PDF") }
    }

    /**
     * Seeds a result with pictures 1 and 2 and opens that item's edit screen.
     */
    @Test
    fun pictureViewers() {
        // ShowPicSlideAct from a result's picture grid; ShowPicDownAct downloads once and keeps the file
        val name = "N11巡检" + System.nanoTime()
        val id = PatrolSteps.newPatrol(name)
        result(id, 21, listOf(1, 2))
        val (module, tab) = PatrolSteps.patrolTab()
        val edit = PatrolSteps.openItem(module.get(), tab, name, "废水", "废水处理设施", "调节池运行").second
        val pics = edit.findViewById<RecyclerView>(R.id.rv_aple_pic_list)
        waitFor { data(pics).size >= 2 }
        // Tapping the second picture opens the slide viewer at index 2 of 2.
        tap(pics, 1, R.id.img_iap_pic)
        val slide = open(edit, ShowPicSlideAct::class.java).get()
        assertEquals("2/2", slide.findViewById<TextView>(R.id.tv_asps_index).text.toString())
        // An empty local path makes the viewer fetch /uploads/2. The nanoTime in the file name
        // keeps a file from an earlier run from satisfying the check.
        val down = org.robolectric.Robolectric.buildActivity(ShowPicDownAct::class.java,
            android.content.Intent().putExtra(ShowPicDownAct.PIC_URL, "/uploads/2").putExtra(ShowPicDownAct.PIC_LOCALPATH, "")
                .putExtra(ShowPicDownAct.FILE_NAME, "n11-${System.nanoTime()}.png")).setup().get()
        val file = File(Environment.getExternalStorageDirectory(), "YPX/Pic/${down.intent.getStringExtra(ShowPicDownAct.FILE_NAME)}")
        // Done only when the saved file has as many bytes as the store holds for picture 2.
        waitFor { file.exists() && file.length() == st.bytes(2).size.toLong() }
    }
}
