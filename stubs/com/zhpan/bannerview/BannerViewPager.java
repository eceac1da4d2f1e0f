/*
 * Stand-in for BannerViewPager (com.zhpan.bannerview.BannerViewPager), which no registry serves:
 * pages the app's BaseBannerAdapter in a ViewPager2, keeps an IndicatorView in step, loops and plays
 * itself when asked (playing only while its lifecycle owner is resumed), and reports page changes
 * with the data's positions.
 */
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.List;

public class BannerViewPager<T> extends RelativeLayout implements DefaultLifecycleObserver {
    private static final long PLAY_INTERVAL_MS = 3000;

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicator;
    private ViewPager2.OnPageChangeCallback pageCallback;
    private boolean autoPlay;
    private boolean canLoop = true;
    private boolean resumed = true;

    /**
     * A pause, setAutoPlay(false) or fewer than two pages stop this loop; the library's banner
     * also holds its auto play while a finger is down on it.
     */
    private final Runnable playNext = new Runnable() {
        @Override public void run() {
            if (!playing()) return;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 < adapter.getItemCount()
                    ? viewPager.getCurrentItem() + 1 : 0);
            postDelayed(this, PLAY_INTERVAL_MS);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                int real = realPosition(position);
                if (indicator != null && real < pageSize() - 1) indicator.onPageScrolled(real, positionOffset);
                if (pageCallback != null) pageCallback.onPageScrolled(real, positionOffset, positionOffsetPixels);
            }

            @Override public void onPageSelected(int position) {
                int real = realPosition(position);
                if (indicator != null) indicator.onPageSelected(real);
                if (pageCallback != null) pageCallback.onPageSelected(real);
            }

            @Override public void onPageScrollStateChanged(int state) {
                if (pageCallback != null) pageCallback.onPageScrollStateChanged(state);
            }
        });
    }

    private int pageSize() {
        return adapter == null ? 0 : adapter.getListSize();
    }

    private int realPosition(int position) {
        return BannerUtils.getRealPosition(position, pageSize());
    }

    private boolean playing() {
        return autoPlay && resumed && adapter != null && pageSize() > 1;
    }

    /**
     * Returns nothing here, while the library's setters return the banner so that calls can be
     * chained.
     */
    public void setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setIndicatorView(IndicatorView indicatorView) {
        indicator = indicatorView;
    }

    public void setIndicatorSlideMode(int slideMode) {
        if (indicator != null) indicator.setSlideMode(slideMode);
    }

    public void setIndicatorColor(int normalColor, int checkedColor) {
        if (indicator != null) indicator.setSliderColor(normalColor, checkedColor);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartPlay();
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setOnPageClickListener(OnPageClickListener listener) {
        if (adapter != null) adapter.mPageClickListener = listener;
    }

    /** The one page-change callback, told the data's positions; null drops it. */
    public void registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        pageCallback = callback;
    }

    public int getCurrentItem() {
        return realPosition(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        int base = viewPager.getCurrentItem() - realPosition(viewPager.getCurrentItem());
        viewPager.setCurrentItem(base + item);
    }

    /** Shows the pages of data, from the first. */
    public void create(List<T> data) {
        adapter.setData(data, canLoop);
        viewPager.setAdapter(adapter);
        if (indicator != null) {
            indicator.setPageSize(pageSize());
            indicator.onPageSelected(0);
        }
        if (adapter.loops()) viewPager.setCurrentItem(BaseBannerAdapter.LOOP_COPIES * pageSize(), false);
        restartPlay();
    }

    private void restartPlay() {
        removeCallbacks(playNext);
        if (playing()) postDelayed(playNext, PLAY_INTERVAL_MS);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        resumed = true;
        restartPlay();
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        resumed = false;
        removeCallbacks(playNext);
    }
}
