/*
 * Serves as both the activity-result callback and the load-more listener of the legacy search
 * fragment. A RESULT_OK result (-1) closes the fragment's host activity. A load-more request
 * either asks the fragment for another page or marks loading as finished, depending on the
 * fragment's loadedAll flag.
 */
package app.chat.handlers;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.ui.chat.SearchLegacyFragment;

import kotlin.jvm.internal.Intrinsics;

/**
 * 搜索结果(旧)的一些回调接口
 */
public final class SearchLegacyResultListener implements ActivityResultCallback<ActivityResult>,
        BaseQuickAdapter.RequestLoadMoreListener {

    public final SearchLegacyFragment activity;

    @Override
    public void onActivityResult(ActivityResult result) {
        Fragment fragment = this.activity;
        int noSearchType = SearchLegacyFragment.NO_SEARCH_TYPE;
        Intrinsics.checkNotNullParameter(fragment, "");
        if (result.getResultCode() == -1) {
            // getActivity() is null when the fragment is detached, and then nothing is closed.
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }

    }

    @Override
    public void onLoadMoreRequested() {
        SearchLegacyFragment fragment = activity;
        int noSearchType = SearchLegacyFragment.NO_SEARCH_TYPE;
        Intrinsics.checkNotNullParameter(fragment, "");
        // When loadedAll is set, another page is requested, with a different query coroutine for
        // search types 1 and 3. Any other type does nothing, which leaves the load-more state as
        // it is.
        if (fragment.loadedAll) {
            int searchType = fragment.searchType;
            if (searchType == 1) {
                fragment.loadSearchPage(searchType, new SearchLegacyQueryCoroutine(fragment));
            } else if (searchType == 3) {
                fragment.loadSearchPage(searchType, new SearchLegacyAltQueryCoroutine(fragment));
            }
        } else {
            BaseQuickAdapter baseQuickAdapter = fragment.adapter;
            if (baseQuickAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            // Otherwise the adapter is told that loading has ended, and the true argument is
            // passed on to the adapter's loadMoreEnd.
            baseQuickAdapter.loadMoreEnd(true);
        }
    }

    public SearchLegacyResultListener(SearchLegacyFragment searchLegacyFragment, int i) {
        this.activity = searchLegacyFragment;
    }
}
