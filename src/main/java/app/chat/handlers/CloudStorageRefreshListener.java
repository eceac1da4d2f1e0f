/*
 * Wires the cloud storage list's paging to the activity. A swipe refresh resets the page to the
 * initial page and reloads. A load-more request increments the activity's page counter and loads
 * that page. The Consumer method handles load errors. All three methods read or change the
 * activity's shared page field.
 */
package app.chat.handlers;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvario.tradenet.v3.ui.chat.CloudStorageActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.functions.Consumer;

public final class CloudStorageRefreshListener implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, Consumer {

    public final CloudStorageActivity activity;

    @Override
    public void accept(Object obj) {
        CloudStorageActivity storageActivity = activity;
        Throwable throwable = (Throwable) obj;
        int initialPage = CloudStorageActivity.INITIAL_PAGE;
        Intrinsics.checkNotNullParameter(storageActivity, "");
        // Errors are printed, and a toast is shown only when the Throwable carries a message.
        throwable.printStackTrace();
        String localizedMessage = throwable.getMessage();
        if (localizedMessage != null) {
            ActivityExtKt.toast(storageActivity, localizedMessage);
        }
    }

    @Override
    public void onRefresh() {
        // The page is reset before loading, so later load-more calls count up from the initial
        // page again.
        activity.page = CloudStorageActivity.INITIAL_PAGE;
        activity.loadFolders(0, activity.page);
    }

    @Override
    public void onLoadMoreRequested() {
        CloudStorageActivity storageActivity = activity;
        int initialPage = CloudStorageActivity.INITIAL_PAGE;
        Intrinsics.checkNotNullParameter(storageActivity, "");
        // Pre-increment stores the next page in the activity before the load. For example, page 1
        // becomes 2 and page 2 is requested.
        storageActivity.loadFolders(0, ++storageActivity.page);
    }

    public CloudStorageRefreshListener(CloudStorageActivity activity, int type) {
        this.activity = activity;
    }
}
