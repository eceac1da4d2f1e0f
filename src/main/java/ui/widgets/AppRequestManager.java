package ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager that creates {@link AppRequestBuilder} instances and wraps
 * plain request options in {@link AppRequestOptions}.
 */
public class AppRequestManager extends com.bumptech.glide.RequestManager {
    public AppRequestManager(com.bumptech.glide.Glide glide, Lifecycle lifecycle,
        RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<GifDrawable> asGif() {
        // A GifDrawable builder with the shared GIF decode options.
        return (AppRequestBuilder<GifDrawable>) super.asGif();
    }

    /**
     * Options stored here are always AppRequestOptions: any other instance is copied into a new
     * one first.
     */
    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions((AppRequestOptions) options);
        } else {
            super.setRequestOptions(new AppRequestOptions().applyRequestOptions(options));
        }
    }

    /**
     * Same as load(String) but typed for Drawable, so no cast is needed at the call site.
     */
    public AppRequestBuilder<Drawable> loadStringDrawable(String string) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(string);
    }

    @Override
    public AppRequestBuilder<Drawable> load(String string) {
        return (AppRequestBuilder<Drawable>) asDrawable().load(string);
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Hands this manager plus its glide and context to each new builder.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }
}
