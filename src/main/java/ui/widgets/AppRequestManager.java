package ui.widgets;

import a3.m_2;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Request manager that creates {@link AppRequestBuilder} instances and wraps
 * plain request options in {@link AppRequestOptions}.
 */
public class AppRequestManager extends com.bumptech.glide.RequestManager {
    public AppRequestManager(com.bumptech.glide.Glide glide, a3.h_2 lifecycle,
        m_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public com.bumptech.glide.RequestBuilder l() {
        return (AppRequestBuilder) super.l();
    }

    @Override
    public com.bumptech.glide.RequestBuilder n() {
        // Starts from a y2.c_2 builder and applies the shared z options.
        return (AppRequestBuilder) k(y2.c_2.class).I_2(com.bumptech.glide.RequestManager.z);
    }

    /**
     * Options stored here are always AppRequestOptions: any other instance is copied into a new
     * one first.
     */
    @Override
    public void r(d3.f_2 options) {
        if (options instanceof AppRequestOptions) {
            super.r((AppRequestOptions) options);
        } else {
            super.r(new AppRequestOptions().applyRequestOptions(options));
        }
    }

    /**
     * Same as p(String) but typed for Drawable, so no cast is needed at the call site.
     */
    public AppRequestBuilder<Drawable> loadStringDrawable(String string) {
        return (AppRequestBuilder<Drawable>) m().S(string);
    }

    @Override
    public com.bumptech.glide.RequestBuilder p(String string) {
        return (AppRequestBuilder) ((AppRequestBuilder) m()).T(string);
    }

    @Override
    public com.bumptech.glide.RequestBuilder m() {
        return (AppRequestBuilder) k(Drawable.class);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> k(Class<ResourceType> resourceClass) {
        // Hands this manager plus its o and p fields to each new builder.
        return new AppRequestBuilder<>(o, this, resourceClass, p);
    }
}
