/*
 * Shows a manually swiped, non-looping intro carousel of two images with a page indicator and left
 * and right arrows, then opens SampleProfileSaveActivity. A page-change callback keeps the arrows'
 * enabled state in step with the current page and logs a view event for each page. The same
 * callback ends the intro when the user drags past the last page. currentPage is written when a
 * drag starts and read when scrolling settles, so the two callbacks must fire in that order.
 */
package com.valvario.tradenet.v3.ui

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import callbacks.IntroClickListener
import com.dovecard.app.R
import com.valvario.tradenet.v3.ext.logEvent
import com.valvario.tradenet.v3.ui.card.SampleProfileSaveActivity
import com.daldeno.devbox.core.base.BaseActivity
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.indicator.IndicatorView
import org.jetbrains.anko.startActivity

class AppIntroActivity : BaseActivity() {
    /**
     * Holds the page index captured at the start of each drag; it is compared with the settled
     * page to detect a swipe past the last page.
     */
    private var currentPage: Int = DEFAULT_INDEX

    override fun getToolbarConfig() = super.getToolbarConfig().apply {
        clearLeftIcon = true
    }

    override fun getLayoutId(): Int = R.layout.activity_app_intro

    override fun onSetupActivity(savedInstanceState: Bundle?) {
        // A back press opens the same next screen as finishIntro and drops the page callback, but
        // it does not call finish() itself and returns false to registerBackKey.
        registerBackKey {
            startActivity<SampleProfileSaveActivity>()
            findViewById<BannerViewPager<Int>>(R.id.introViewPager).registerOnPageChangeCallback(null)
            false
        }

        findViewById<Button>(R.id.introCloseBtn).setOnClickListener(IntroClickListener(this, 0))

        val introImageView: BannerViewPager<Int> = findViewById(R.id.introViewPager)
        val introIndicator = findViewById<IndicatorView>(R.id.indicator_view)

        introImageView.apply {
            // Registering the banner as a lifecycle observer lets it react to this activity's
            // lifecycle events.
            this@AppIntroActivity.lifecycle.addObserver(this)
            setIndicatorView(introIndicator)
            setAdapter(IntroBannerAdapter())
            setAutoPlay(false)
            // With looping off, a swipe beyond the last page has nowhere to go and settles back on
            // that page; the idle check below relies on this.
            setCanLoop(false)
            setIndicatorSlideMode(2)
            setIndicatorColor(Color.parseColor("#ff8dcbe6"), Color.WHITE)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        ViewPager2.SCROLL_STATE_IDLE -> {
                            // Arrow states follow three cases: page 0 disables left, the last page
                            // (index 1 with two images) disables right, and any other page enables
                            // both. With two images, the final branch is never reached.
                            if (this@AppIntroActivity.findViewById<BannerViewPager<Int>>(R.id.introViewPager).currentItem == 0) {
                                this@AppIntroActivity.findViewById<ImageView>(R.id.img_arrow_left).isEnabled = false
                                this@AppIntroActivity.findViewById<ImageView>(R.id.img_arrow_right).isEnabled = true
                            }else if (this@AppIntroActivity.findViewById<BannerViewPager<Int>>(R.id.introViewPager).currentItem == introImages.size - 1) {
                                this@AppIntroActivity.findViewById<ImageView>(R.id.img_arrow_left).isEnabled = true
                                this@AppIntroActivity.findViewById<ImageView>(R.id.img_arrow_right).isEnabled = false
                            }else {
                                this@AppIntroActivity.findViewById<ImageView>(R.id.img_arrow_left).isEnabled = true
                                this@AppIntroActivity.findViewById<ImageView>(R.id.img_arrow_right).isEnabled = true
                            }
                            //when user slide at last page should close page
                            if (currentPage == introImages.size - 1) {
                                if (this@AppIntroActivity.findViewById<BannerViewPager<Int>>(R.id.introViewPager).currentItem == currentPage) {
                                    finishIntro()
                                }
                            }
                        }

                        ViewPager2.SCROLL_STATE_DRAGGING -> {
                            // This is read while the drag begins and before the page changes, so
                            // it holds the page the drag started from.
                            currentPage = this@AppIntroActivity.findViewById<BannerViewPager<Int>>(R.id.introViewPager).currentItem
                        }
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Event names are one-based, so position 0 logs tutorial1_view.
                    logEvent("tutorial${position + 1}_view")
                }
            })
            // The pages are built from introImages only after all settings and the callback are in
            // place.
            create(introImages)

        }
        findViewById<ImageView>(R.id.img_arrow_left).setOnClickListener(IntroClickListener(this, 1))
        // The initial page is 0, so this matches the idle-state rule for page 0 before any scroll
        // has fired the callback.
        findViewById<ImageView>(R.id.img_arrow_left).isEnabled = false
        findViewById<ImageView>(R.id.img_arrow_right).setOnClickListener(IntroClickListener(this, 2))


    }

    /**
     * Holds one drawable resource id per page; its size defines the last page index used in the
     * callback.
     */
    private val introImages = arrayListOf(
            R.drawable.intro_1_small,
            R.drawable.intro_2_small
    )

    /**
     * Opens the next screen and clears the page callback, then finishes so the intro leaves the
     * back stack.
     */
    fun finishIntro() {
        startActivity<SampleProfileSaveActivity>()
        findViewById<BannerViewPager<Int>>(R.id.introViewPager).registerOnPageChangeCallback(null)
        finish()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
