/*
 * The presenter is given the intent and then serves the pictures, the start index, the cell
 * centres, the host and the current pivot x and y. initView builds a PagerAdapter that makes one
 * PhotoView per page and loads it with Glide. A page listener keeps the counter and the pivot in
 * step with the page shown. zoom turns the pivot into a 300 ms scale animation, used for both
 * opening and closing, and closing goes through onBack, which waits for the shrink to end before
 * finishing.
 */
package com.ypx.envsteward.ui.activity

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.luck.picture.lib.photoview.PhotoView
import com.ypx.envsteward.R
import com.ypx.envsteward.base.baseAct.BaseMvpActivity
import com.ypx.envsteward.mvp.contract.ShowPicSlideActC
import com.ypx.envsteward.mvp.present.ShowPicSlideActP
import com.ypx.envsteward.util.glideUtil.MyGlideUrl

/**
 * Full-screen pager over the pictures passed as JSON under URL, opened at INDEX. It grows out of
 * the tapped grid cell (MAP holds each cell's screen centre) and shrinks back into the cell of the
 * page shown when closed by a tap or Back. Local pictures (typeFlag "1") load from localPath, the
 * others from HOST + url with the token header.
 */
class ShowPicSlideAct : BaseMvpActivity<ShowPicSlideActC.IPresenter>(), ShowPicSlideActC.IView {

    /**
     * Keys for the extras of the Intent that opens this screen; the whole intent is handed to the
     * presenter in initView.
     */
    companion object {
        const val URL = "URL"
        const val INDEX = "INDEX"
        const val MAP = "MAP"
        const val HOST = "HOST"
        const val WHEREFROM = "WHEREFROM"
    }

    /**
     * Looked up on every access rather than cached, so it is only usable once the layout from
     * getLayoutId is in place.
     */
    private val pager: ViewPager get() = findViewById(R.id.vp_asps_pics)

    override fun registerPresenter() = ShowPicSlideActP::class.java

    override fun getLayoutId(): Int = R.layout.act_show_pic_slide

    override fun initView() {
        // Runs before any presenter getter below, so the pictures, index and pivot are read after
        // the presenter has the intent.
        presenter.setIntentData(intent)
        val pics = presenter.getPic()
        val index = findViewById<TextView>(R.id.tv_asps_index)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = pics.size
            // Each page object is the PhotoView itself, so an identity check is enough to match a
            // view to its page.
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            // A new PhotoView is built each time the pager asks for a page, and destroyItem
            // detaches it again when the pager drops that page.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val pic = pics[position]
                val photo = PhotoView(this@ShowPicSlideAct)
                val request = if (pic.typeFlag == "1") Glide.with(this@ShowPicSlideAct).load(pic.localPath)
                else Glide.with(this@ShowPicSlideAct).load(MyGlideUrl.tokenPicUrl(presenter.getHost() + pic.url))
                // A failed load shows the default error drawable instead of leaving the page
                // blank.
                request.error(R.drawable.img_pic_loaderror_default).into(photo)
                // A tap anywhere on the picture runs the same closing animation as Back.
                photo.setOnClickListener { onBack() }
                container.addView(photo)
                return photo
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // The counter is 1-based: position 0 of 5 pictures shows "1/5".
                index.text = "${position + 1}/${pics.size}"
                // Pages past the cells that were measured keep the last known pivot.
                if (position < presenter.getPicMapSize()) {
                    // A null entry leaves the pivot as it was; it[0] and it[1] are the x and y of
                    // that cell's centre.
                    presenter.getPicMap()[position]?.let { presenter.setXY(it[0], it[1]) }
                }
            }
        })
        pager.currentItem = presenter.getPicIndex()
        // The counter is also written by hand here, so it is right even if no page change is
        // reported for the start index.
        index.text = "${presenter.getPicIndex() + 1}/${pics.size}"
        // Grows the pager from scale 0 to full size around the pivot the presenter holds.
        pager.startAnimation(zoom(0f, 1f))
    }

    /**
     * ABSOLUTE pivots are pixel offsets from the pager's left and top edges, and they are read
     * when the animation is built, so a later setXY only affects the next zoom.
     */
    private fun zoom(from: Float, to: Float) =
        ScaleAnimation(from, to, from, to, Animation.ABSOLUTE, presenter.getX(), Animation.ABSOLUTE, presenter.getY())
            .apply { duration = 300 }

    /**
     * finish waits for the shrink to end; the pager is hidden first so it does not reappear at
     * full size once the animation stops.
     */
    override fun onBack() {
        pager.startAnimation(zoom(1f, 0f).apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    pager.visibility = View.INVISIBLE
                    finish()
                    // Zero animations suppress the default window transition, so only the shrink
                    // is seen.
                    overridePendingTransition(0, 0)
                }
            })
        })
    }
}
