/*
 * Glide request builder whose chained option calls return AppRequestBuilder instead of the plain
 * parent type, so callers keep this type through a whole chain. Each override calls the parent
 * method and casts its result. The casts hold as long as the parent returns this builder or a
 * clone of it, whose runtime class stays AppRequestBuilder. AppRequestManager.as creates the
 * builders through the public constructor, and asBitmap derives a Bitmap builder from an existing
 * one.
 */
package ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Request builder whose chained option methods return this type.
 *
 * @see AppRequestOptions
 * @see AppRequestManager
 */
public class AppRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> {
    /**
     * Takes the Glide instance, the manager that owns the request, the class of the loaded
     * resource and the context; AppRequestManager.as supplies all four.
     */
    public AppRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
                             Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /** The same request decoded to the type [transcodeClass] (asBitmap). */
    protected AppRequestBuilder(Class<TranscodeType> transcodeClass, com.bumptech.glide.RequestBuilder<?> other) {
        // Used by asBitmap with the Bitmap class.
        super(transcodeClass, other);
    }

    /** This request (model and options) loading a Bitmap instead. */
    public AppRequestBuilder<android.graphics.Bitmap> asBitmap() {
        // The decode-type options are locked before being applied so they can't be changed
        // afterwards; applying them makes the decoder output match the Bitmap class given to the
        // copy constructor.
        return new AppRequestBuilder<>(android.graphics.Bitmap.class, this)
                .apply(com.bumptech.glide.request.RequestOptions.decodeTypeOf(android.graphics.Bitmap.class).lock());
    }

    /** placeholder(id): the drawable or colour resource shown while loading. */
    public AppRequestBuilder<TranscodeType> placeholderRes(int id) {
        // Passes the id straight to placeholder(int).
        return placeholder(id);
    }

    /** placeholder(id) of a colour resource. */
    public AppRequestBuilder<TranscodeType> placeholderColor(int id) {
        // Same call as placeholderRes, so both write the same placeholder option and the later
        // call wins.
        return placeholder(id);
    }

    /** error(id): the drawable resource shown when loading fails. */
    public AppRequestBuilder<TranscodeType> errorRes(int id) {
        // Passes the id to the error(int) override further down.
        return error(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the copy is an AppRequestBuilder and the cast
        // succeeds.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> transition(com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options; asBitmap relies on this to set the
        // Bitmap decode type.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * Both load calls store the model the same way, a string included.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        // Without this override the String overload would return the parent type and break a chain
        // of AppRequestBuilder calls.
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * Locks the options, matching AppRequestOptions.lock().
     */
    @Override
    public AppRequestBuilder<TranscodeType> lock() {
        return (AppRequestBuilder<TranscodeType>) super.lock();
    }

    @Override
    public AppRequestBuilder<TranscodeType> fitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @Override
    public AppRequestBuilder<TranscodeType> circleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>)super.dontAnimate();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> clazz) {
        return (AppRequestBuilder<TranscodeType>)super.decode(clazz);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>)super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>)super.downsample(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int id) {
        return (AppRequestBuilder<TranscodeType>)super.error(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.error(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Width and height are passed through unchanged as the target size in pixels.
        return (AppRequestBuilder<TranscodeType>)super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int id) {
        return (AppRequestBuilder<TranscodeType>)super.placeholder(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.placeholder(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
        return (AppRequestBuilder<TranscodeType>)super.priority(priority);
    }

    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(com.bumptech.glide.load.Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>)super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
        return (AppRequestBuilder<TranscodeType>)super.signature(signature);
    }

    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float l) {
        return (AppRequestBuilder<TranscodeType>)super.sizeMultiplier(l);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // true makes the request bypass the memory cache; the flag is passed unchanged.
        return (AppRequestBuilder<TranscodeType>)super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * A required transformation, matching AppRequestOptions.transform.
     */
    @Override
    public AppRequestBuilder<TranscodeType> transform(com.bumptech.glide.load.Transformation<android.graphics.Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean b) {
        // Passes the flag unchanged; like the other overrides it returns the parent's result cast
        // to AppRequestBuilder so the chain can continue.
        return (AppRequestBuilder<TranscodeType>)super.useAnimationPool(b);
    }
}
