/*
 * Handles the server reply to a media upload for a FeedCreatePostPresenter, where path is the
 * local file that was uploaded. On an ok response with data, case 0 passes the path and the data's
 * string form to showComment. Every other caseIndex first takes a frame from the video at path and
 * passes it to showImage. A failed response or null data shows the upload-failed string through
 * showError.
 */
package app.presenter.callback;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import app.mvp.contract.FeedDetailView;
import com.dovecard.app.R;
import com.valvario.tradenet.v3.App;
import com.valvario.tradenet.v3.net.exception.BaseResponse;
import com.valvario.tradenet.v3.ui.mvp.presenter.FeedCreatePostPresenter;

public final class PostUploadCallback extends CaseCallback {
    // 0: image upload result, otherwise: video upload result
    public final int caseIndex;
    public final FeedCreatePostPresenter presenter;
    /**
     * Local file path; it is passed to the view and, in the video branch, read by
     * MediaMetadataRetriever.
     */
    public final String path;

    public PostUploadCallback(FeedCreatePostPresenter feedCreatePostPresenter, String str, int i) {
        this.caseIndex = i;
        this.presenter = feedCreatePostPresenter;
        this.path = str;
    }

    @Override
    public final void a(Object obj) {
        switch (this.caseIndex) {
            case 0:
                FeedCreatePostPresenter feedCreatePostPresenter = this.presenter;
                String str = this.path;
                BaseResponse baseResponse = (BaseResponse) obj;
                // A failed response and null data both fall through to the shared error call
                // below.
                if (baseResponse.isOk()) {
                    Object data = baseResponse.getData();
                    if (data != null) {
                        FeedDetailView feedDetailView = feedCreatePostPresenter.getView();
                        if (feedDetailView != null) {
                            // The data is turned into text with toString(), so any data type is
                            // accepted.
                            feedDetailView.showComment(str, data.toString());
                            return;
                        }
                        return;
                    }
                }
                FeedDetailView feedDetailView2 = feedCreatePostPresenter.getView();
                if (feedDetailView2 != null) {
                    String string = App.getContext().getString(R.string.uploaed_failed);
                    feedDetailView2.showError(string);
                    return;
                }
                return;
            // Every caseIndex other than 0 takes this video path.
            default:
                FeedCreatePostPresenter feedCreatePostPresenter2 = this.presenter;
                String str2 = this.path;
                BaseResponse baseResponse2 = (BaseResponse) obj;
                if (baseResponse2.isOk()) {
                    Object data2 = baseResponse2.getData();
                    if (data2 != null) {
                        // Use a frame of the uploaded video as its preview
                        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                        Bitmap frameAtTime;
                        try {
                            // If setDataSource or getFrameAtTime throws, the exception propagates
                            // after release runs, and no view call is made.
                            mediaMetadataRetriever.setDataSource(str2);
                            frameAtTime = mediaMetadataRetriever.getFrameAtTime();
                        } finally {
                            // Exceptions from release are swallowed, so they cannot replace the
                            // frame result or an earlier exception.
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Exception ignored) {
                            }
                        }
                        // The frame is extracted before the view check, so decoding happens even
                        // when no view is attached.
                        FeedDetailView feedDetailView3 = feedCreatePostPresenter2.getView();
                        if (feedDetailView3 != null) {
                            String dataText = data2.toString();
                            // getFrameAtTime() can return null when no frame can be decoded; the
                            // video is then shown without a thumbnail.
                            feedDetailView3.showImage(str2, dataText, frameAtTime);
                            return;
                        }
                        return;
                    }
                }
                // Reached for a failed response or null data; shows the upload-failed string.
                FeedDetailView feedDetailView4 = feedCreatePostPresenter2.getView();
                if (feedDetailView4 != null) {
                    String string2 = App.getContext().getString(R.string.uploaed_failed);
                    feedDetailView4.showError(string2);
                    return;
                }
                return;
        }
    }
}
