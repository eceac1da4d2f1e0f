/*
 * Glide request options whose chained option calls return AppRequestOptions, mirroring
 * AppRequestBuilder. Each override calls the parent method and casts its result, which holds while
 * the parent returns this object or a clone of it. AppRequestManager.setRequestOptions turns any
 * plain RequestOptions into this type by applying them onto a fresh instance with
 * applyRequestOptions.
 */
package ui.widgets;

import android.graphics.drawable.Drawable;

/**
 * Request options whose chained option methods return this type.
 */
public final class AppRequestOptions extends com.bumptech.glide.request.RequestOptions {
    /**
     * Applies the given options on top of these ones.
     *
     * @param requestOptions The options to apply.
     */
    @SuppressWarnings("unchecked")
    public AppRequestOptions applyRequestOptions(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Entry point for AppRequestManager: called on a new AppRequestOptions, it copies the
        // options set in the argument into it and returns it, so the manager stores this type. An
        // option set in both keeps the argument's value.
        return (AppRequestOptions) super.apply(requestOptions);
    }

    @Override
    public AppRequestOptions lock() {
        // Locks the options; AppRequestBuilder.asBitmap locks its decode options the same way
        // before applying them.
        return (AppRequestOptions) super.lock();
    }

    @Override
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @Override
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    public AppRequestOptions clone() {
        // The clone keeps the runtime class, so casting it back to AppRequestOptions succeeds.
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Same merge as applyRequestOptions, reachable under the parent's method name.
        return (AppRequestOptions) super.apply(requestOptions);
    }

    @Override
    public AppRequestOptions decode(Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    public AppRequestOptions diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    @Override
    public AppRequestOptions error(int errorId) {
        // Resource id of the drawable shown when a load fails.
        return (AppRequestOptions) super.error(errorId);
    }

    @Override
    public AppRequestOptions error(Drawable errorDrawable) {
        return (AppRequestOptions) super.error(errorDrawable);
    }

    @Override
    public AppRequestOptions override(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.override(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions placeholder(int placeholderId) {
        return (AppRequestOptions) super.placeholder(placeholderId);
    }

    @Override
    public AppRequestOptions placeholder(Drawable placeholderDrawable) {
        return (AppRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public AppRequestOptions priority(com.bumptech.glide.Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> AppRequestOptions set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    public AppRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    @Override
    public AppRequestOptions sizeMultiplier(float v) {
        return (AppRequestOptions) super.sizeMultiplier(v);
    }

    @Override
    public AppRequestOptions skipMemoryCache(boolean isCacheable) {
        // The parameter is passed as is: true means the memory cache is skipped.
        return (AppRequestOptions) super.skipMemoryCache(isCacheable);
    }

    /**
     * A required transformation, applied the same way as in AppRequestBuilder.
     */
    @Override
    public AppRequestOptions transform(com.bumptech.glide.load.Transformation<android.graphics.Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    public AppRequestOptions useAnimationPool(boolean b) {
        // The flag is passed through unchanged and the parent's result is cast back.
        return (AppRequestOptions) super.useAnimationPool(b);
    }
}
