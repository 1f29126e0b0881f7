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
fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Taps bottom tab [index] of the main screen (0 环保管家, 1 法律法规库, 2 home, 3 案例库, 4 设置). */
fun tapTab(main: Activity, index: Int) {
    ((main.findViewById<ViewGroup>(R.id.tab).getChildAt(0)) as ViewGroup).getChildAt(index).performClick()
    settle()
}

/** The texts of view [id] in the rows the list shows now. */
fun shown(rv: RecyclerView, id: Int): List<String> {
    settle()
    return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}

/** Waits until the list shows a row whose view [id] reads [text]; returns that row's adapter position. */
fun rowOf(rv: RecyclerView, id: Int, text: String): Int {
    var pos = -1
    waitFor {
        settle()
        pos = (0 until rv.childCount).map { rv.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(id)?.text?.toString() == text }
            ?.let { rv.getChildAdapterPosition(it) } ?: -1
        pos >= 0
    }
    return pos
}

/** Taps view [id] of the row at [position]. */
fun tapRow(rv: RecyclerView, position: Int, id: Int) {
    rv.scrollToPosition(position)
    settle()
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

/** Delivers [data] as the result of the screen [from] started for a result last. */
fun answer(from: Activity, resultCode: Int, data: android.content.Intent?) {
    var started = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("nothing started for a result")
    while (true) started = shadowOf(from).nextStartedActivityForResult ?: break   // the last one is the picker just opened
    shadowOf(from).receiveResult(started.intent, resultCode, data)
    settle()
}

/** Hands the result [done] finished with back to [caller], which started it for a result. */
fun returnResult(caller: Activity, done: Activity) {
    shadowOf(caller).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    settle()
}

fun lastToast(): String? {
    settle()
    return ShadowToast.getTextOfLatestToast()
}
