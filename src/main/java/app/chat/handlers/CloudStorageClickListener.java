/*
 * Handles the two buttons of the cloud storage picker. Action 0 clears the folder adapter's
 * selection and resets the select button's count. Any other action returns the selected folders to
 * the caller as JSON inside a CloudFolderListBean and then finishes the activity.
 */
package app.chat.handlers;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.dovecard.app.R;
import com.valvario.tradenet.v3.bean.CloudFolderListBean;
import com.valvario.tradenet.v3.ext.GsonExtKt;
import com.valvario.tradenet.v3.ui.chat.CloudStorageActivity;
import com.daldeno.devbox.core.ext.ActivityExtKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class CloudStorageClickListener implements View.OnClickListener {

    public final CloudStorageActivity activity;
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                CloudStorageActivity clearActivity = activity;
                int initialPage = CloudStorageActivity.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(clearActivity, "");
                // The adapter is told about the change after the selection is cleared, so the list
                // stops showing the old checks.
                clearActivity.folderAdapter.selectedFolders.clear();
                clearActivity.folderAdapter.notifyDataSetChanged();
                Button button = (Button) clearActivity.findViewById(R.id.bt_cloud_storage_select);
                // The count is read again after clear(), so the label ends in "(0)".
                button.setText(clearActivity.getString(R.string.select) + "(" + clearActivity.folderAdapter.selectedFolders.size() + ")");
                break;
            default:
                CloudStorageActivity selectActivity = activity;
                int initialPage2 = CloudStorageActivity.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(selectActivity, "");
                ArrayList<CloudFolderListBean.DataBean> arrayList = selectActivity.folderAdapter.selectedFolders;
                // With nothing selected, the user is asked to pick an item and the activity stays
                // open with no result set.
                if (arrayList.isEmpty()) {
                    ActivityExtKt.toast(selectActivity, selectActivity.getString(R.string.please_select_item_to_continue));
                    return;
                }
                CloudFolderListBean data = new CloudFolderListBean();
                data.setMsg("");
                // The list is known to be non-empty at this point, so the code is always "1" here.
                data.setCode(!arrayList.isEmpty() ? "1" : "0");
                data.setData(arrayList);
                Log.d("", "返回选中的文件:" + GsonExtKt.toJson(data));
                Intent intent = new Intent();
                // The caller reads the selection back from this extra, as the JSON of the whole
                // bean, under the key "key_select_file_url".
                intent.putExtra("key_select_file_url", GsonExtKt.toJson(data));
                // The result must be set before finish() so that it is delivered to the caller.
                selectActivity.setResult(555, intent);
                selectActivity.finish();
                break;
        }
    }

    public CloudStorageClickListener(CloudStorageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

}
