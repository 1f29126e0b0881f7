package com.ypx.envsteward.testsupport

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.ypx.envsteward.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Steps on lists, tabs and pickers shared by the project, rule and case job tests. */

/** Lets posted work and a frame or two run, so lists lay out their rows. */
fun settle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

fun settle() = settle(50)

/** Taps bottom tab [index] of the main screen (0 环保管家, 1 法律法规库, 2 home, 3 案例库, 4 设置). */
fun tapTab(main: Activity, index: Int) {
    ((main.findViewById<ViewGroup>(R.id.tab).getChildAt(0)) as ViewGroup).getChildAt(index).performClick()
    settle(1000)                                                                   // the page scroll ends
}

/** The texts of view [id] in the rows the list shows now. */
fun shown(rv: RecyclerView, id: Int): List<String> {
    settle()
    return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}

/** Waits until the list shows (scrolling to it) a row whose view [id] reads [text]; returns that row's adapter position. */
fun rowOf(rv: RecyclerView, id: Int, text: String): Int {
    var pos = -1
    val reads = { p: Int -> rv.findViewHolderForAdapterPosition(p)?.itemView?.findViewById<TextView>(id)?.text?.toString() == text }
    waitFor {
        settle()
        pos = (0 until rv.childCount).map { rv.getChildAdapterPosition(rv.getChildAt(it)) }.firstOrNull { it >= 0 && reads(it) } ?: -1
        for (p in 0 until (rv.adapter?.itemCount ?: 0)) {
            if (pos >= 0) break
            rv.scrollToPosition(p)
            settle()
            if (reads(p)) pos = p
        }
        pos >= 0
    }
    return pos
}

/** Taps view [id] of the row at [position]. */
fun tapRow(rv: RecyclerView, position: Int, id: Int) {
    waitFor {
        rv.scrollToPosition(position)
        settle()
        rv.findViewHolderForAdapterPosition(position) != null
    }
    rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
    settle()
}

/** Swipes the row at [position] to the left and taps right-hand menu item [item] (each item [itemWidth] px). */
fun swipeMenu(rv: RecyclerView, position: Int, item: Int, items: Int, itemWidth: Int) {
    rv.scrollToPosition(position)
    settle()
    val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
    val y = row.top + row.height / 2f
    val x = row.right - 10f
    val far = x - 40 - 2 * items * itemWidth
    touch(rv, MotionEvent.ACTION_DOWN, x, y)
    touch(rv, MotionEvent.ACTION_MOVE, x - 40, y)
    touch(rv, MotionEvent.ACTION_MOVE, far, y)
    touch(rv, MotionEvent.ACTION_UP, far, y)
    val tapX = row.right - items * itemWidth + item * itemWidth + itemWidth / 2f
    touch(rv, MotionEvent.ACTION_DOWN, tapX, y)
    touch(rv, MotionEvent.ACTION_UP, tapX, y)
    settle()
}

private fun touch(v: View, action: Int, x: Float, y: Float) {
    val t = SystemClock.uptimeMillis()
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
}

/** A small real PNG file of one colour. */
fun pngFile(name: String, color: Int): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** What PictureSelector hands back to onActivityResult for the chosen (already compressed) pictures. */
fun pictureResult(vararg files: File) = PictureSelector.putIntentResult(files.map { f ->
    LocalMedia().apply { path = f.path; compressPath = f.path; isCompressed = true }
})

/** Hands [from] what PictureSelector delivers for the pick it started last. */
fun deliverPictures(from: Activity, vararg files: File) {
    val started = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("no picker started")
    shadowOf(from).receiveResult(started.intent, Activity.RESULT_OK, pictureResult(*files))
    settle()
}

/** Delivers what the picker (gallery, file chooser) would hand back to [from] for [requestCode]. */
fun answer(from: Activity, requestCode: Int, resultCode: Int, data: android.content.Intent?) {
    Activity::class.java.getDeclaredMethod("onActivityResult", Int::class.java, Int::class.java, android.content.Intent::class.java)
        .apply { isAccessible = true }.invoke(from, requestCode, resultCode, data)
    settle()
}

/** Waits until the list's adapter holds an item whose [what] is [text]. */
fun awaitHeld(rv: RecyclerView, text: String, what: (Any?) -> String?) {
    val held = { (rv.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>).data.map(what) }
    try {
        waitFor { text in held() }
    } catch (e: AssertionError) {
        throw AssertionError("list holds ${held()}, not $text; last toast ${ShadowToast.getTextOfLatestToast()}")
    }
}

/** Hands the result [done] finished with back to [caller], which started it for a result. */
fun returnResult(caller: Activity, done: Activity) {
    shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    settle()
}

/** The text of the toast shown last, once posted work has run. */
fun lastToast(): String? {
    settle()
    return ShadowToast.getTextOfLatestToast()
}
