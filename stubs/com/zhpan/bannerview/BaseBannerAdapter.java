/*
 * Stand-in for BannerViewPager's BaseBannerAdapter (com.zhpan.bannerview), which no registry serves:
 * makes a page from getLayoutId() for each item of the data and binds it through bindData(); when the
 * pager loops, positions run on past the data and wrap round to it.
 */
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zhpan.bannerview.utils.BannerUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {
    /** Pages a looping banner offers on each side of its data. */
    static final int LOOP_COPIES = 500;

    protected final List<T> mList = new ArrayList<>();
    private boolean canLoop;
    BannerViewPager.OnPageClickListener mPageClickListener;

    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int pageSize);

    public abstract int getLayoutId(int viewType);

    public BannerViewPager.OnPageClickListener getPageClickListener() {
        return mPageClickListener;
    }

    public int getListSize() {
        return mList.size();
    }

    void setData(List<T> data, boolean canLoop) {
        mList.clear();
        if (data != null) mList.addAll(data);
        this.canLoop = canLoop;
        notifyDataSetChanged();
    }

    boolean loops() {
        return canLoop && mList.size() > 1;
    }

    @Override
    public int getItemCount() {
        return loops() ? mList.size() * LOOP_COPIES * 2 : mList.size();
    }

    @Override
    public BaseViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        final BaseViewHolder<T> holder = new BaseViewHolder<>(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mPageClickListener != null && position != RecyclerView.NO_POSITION) {
                    mPageClickListener.onPageClick(v, BannerUtils.getRealPosition(position, getListSize()));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder<T> holder, int position) {
        int real = BannerUtils.getRealPosition(position, getListSize());
        bindData(holder, mList.get(real), real, getListSize());
    }
}
