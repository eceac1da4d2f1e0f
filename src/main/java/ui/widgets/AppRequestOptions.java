package ui.widgets;

import android.graphics.drawable.Drawable;

/**
 * Request options whose chained option methods return this type.
 */
public final class AppRequestOptions extends d3.f_2 {
    /**
     * Applies the given options on top of these ones.
     *
     * @param requestOptions The options to apply.
     */
    @SuppressWarnings("unchecked")
    public AppRequestOptions applyRequestOptions(d3.a_2<?> requestOptions) {
        return (AppRequestOptions) super.a(requestOptions);
    }

    /**
     * Sets H and returns this directly instead of calling the base method.
     */
    @Override
    public AppRequestOptions o() {
        H = true;
        return this;
    }

    @Override
    public AppRequestOptions c() {
        return (AppRequestOptions) super.c();
    }

    @Override
    public AppRequestOptions p() {
        return (AppRequestOptions) super.p();
    }

    @Override
    public AppRequestOptions q() {
        return (AppRequestOptions) super.q();
    }

    @Override
    public AppRequestOptions r() {
        return (AppRequestOptions) super.r();
    }

    /**
     * Delegates to g_5(), so clone() and g_5() produce the same copy.
     */
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.g_5();
    }

    @Override
    public AppRequestOptions g_5() {
        return (AppRequestOptions) super.g_5();
    }

    @Override
    public AppRequestOptions a(d3.a_2 requestOptions) {
        return (AppRequestOptions) super.a(requestOptions);
    }

    @Override
    public AppRequestOptions h(Class clazz) {
        return (AppRequestOptions) super.h(clazz);
    }

    @Override
    public AppRequestOptions i(n2.e_2 diskCacheStrategy) {
        return (AppRequestOptions) super.i(diskCacheStrategy);
    }

    @Override
    public AppRequestOptions j(u2.j_2 downsampleStrategy) {
        return (AppRequestOptions) super.j(downsampleStrategy);
    }

    @Override
    public AppRequestOptions k(int placeholderId) {
        return (AppRequestOptions) super.k(placeholderId);
    }

    @Override
    public AppRequestOptions l(Drawable placeholderDrawable) {
        return (AppRequestOptions) super.l(placeholderDrawable);
    }

    @Override
    public AppRequestOptions t(int overrideWidth, int overrideHeight) {
        return (AppRequestOptions) super.t(overrideWidth, overrideHeight);
    }

    @Override
    public AppRequestOptions u(int fallbackId) {
        return (AppRequestOptions) super.u(fallbackId);
    }

    @Override
    public AppRequestOptions v(Drawable fallbackDrawable) {
        return (AppRequestOptions) super.v(fallbackDrawable);
    }

    @Override
    public AppRequestOptions w(com.bumptech.glide.g_2 priority) {
        return (AppRequestOptions) super.w(priority);
    }

    @Override
    public AppRequestOptions y(l2.c_2 option, Object value) {
        return (AppRequestOptions) super.y(option, value);
    }

    @Override
    public AppRequestOptions z(l2.b_2 key) {
        return (AppRequestOptions) super.z(key);
    }

    @Override
    public AppRequestOptions A(float v) {
        return (AppRequestOptions) super.A(v);
    }

    @Override
    public AppRequestOptions B(boolean isCacheable) {
        return (AppRequestOptions) super.B(isCacheable);
    }

    /**
     * Goes through E with true rather than the base D, so the transformation is applied the same
     * way as in AppRequestBuilder.
     */
    @Override
    public AppRequestOptions D(l2.g_2 transformation) {
        return (AppRequestOptions) E(transformation, true);
    }

    @Override
    public AppRequestOptions G(boolean b) {
        return (AppRequestOptions) super.G(b);
    }
}
