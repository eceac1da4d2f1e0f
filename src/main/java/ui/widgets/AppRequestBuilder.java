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
    public AppRequestBuilder(com.bumptech.glide.Glide glide, com.bumptech.glide.RequestManager requestManager,
                             Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Same as clone().
     */
    @Override
    public AppRequestBuilder<TranscodeType> g_5() {
        return clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> V(com.bumptech.glide.TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.V(transitionOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> H(d3.e_2 requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.H(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> I_2(d3.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.I_2(requestOptions);
    }

    /**
     * Both R and S go through T directly, so any model, a string included, is stored the same way.
     */
    @Override
    public AppRequestBuilder<TranscodeType> R(Object model) {
        return (AppRequestBuilder<TranscodeType>) T(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> S(String string) {
        return (AppRequestBuilder<TranscodeType>) T(string);
    }

    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>)super.d();
    }

    /**
     * Sets H and returns this directly instead of calling the base method, matching
     * AppRequestOptions.o().
     */
    @Override
    public AppRequestBuilder<TranscodeType> o() {
        H = true;
        return this;
    }

    @Override
    public AppRequestBuilder<TranscodeType> p() {
        return (AppRequestBuilder<TranscodeType>) super.p();
    }

    @Override
    public AppRequestBuilder<TranscodeType> q() {
        return (AppRequestBuilder<TranscodeType>) super.q();
    }

    @Override
    public AppRequestBuilder<TranscodeType> r() {
        return (AppRequestBuilder<TranscodeType>) super.r();
    }

    /**
     * Applies F with u2.j_2.b and a new u2.i_2, then sets M on the result. The cast assumes F
     * returns this builder.
     */
    public AppRequestBuilder<TranscodeType> centerCrop() {
        d3.a_2 options = F(u2.j_2.b, new u2.i_2());
        options.M = true;
        return (AppRequestBuilder<TranscodeType>) options;
    }

    /**
     * Same call as q(), under a readable name.
     */
    public AppRequestBuilder<TranscodeType> dontAnimate() {
        return (AppRequestBuilder<TranscodeType>)super.q();
    }

    /**
     * Routed to I_2 rather than the base a(), so both names apply options the same way.
     */
    @Override
    public AppRequestBuilder<TranscodeType> a(d3.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>)super.I_2(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> h(Class clazz) {
        return (AppRequestBuilder<TranscodeType>)super.h(clazz);
    }

    @Override
    public AppRequestBuilder<TranscodeType> i(n2.e_2 strategy) {
        return (AppRequestBuilder<TranscodeType>)super.i(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> j(u2.j_2 strategy) {
        return (AppRequestBuilder<TranscodeType>)super.j(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> k(int id) {
        return (AppRequestBuilder<TranscodeType>)super.k(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> l(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.l(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> t(int width, int height) {
        return (AppRequestBuilder<TranscodeType>)super.t(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> u(int id) {
        return (AppRequestBuilder<TranscodeType>)super.u(id);
    }

    @Override
    public AppRequestBuilder<TranscodeType> v(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>)super.v(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> w(com.bumptech.glide.g_2 priority) {
        return (AppRequestBuilder<TranscodeType>)super.w(priority);
    }

    @Override
    public AppRequestBuilder<TranscodeType> y(l2.c_2 option, Object value) {
        return (AppRequestBuilder<TranscodeType>)super.y(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> z(l2.b_2 signature) {
        return (AppRequestBuilder<TranscodeType>)super.z(signature);
    }

    @Override
    public AppRequestBuilder<TranscodeType> A(float l) {
        return (AppRequestBuilder<TranscodeType>)super.A(l);
    }

    @Override
    public AppRequestBuilder<TranscodeType> B(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>)super.B(skipMemoryCache);
    }

    /**
     * Uses E with true, matching AppRequestOptions.D.
     */
    @Override
    public AppRequestBuilder<TranscodeType> D(l2.g_2 transformation) {
        return (AppRequestBuilder<TranscodeType>) E(transformation, true);
    }

    @Override
    public AppRequestBuilder<TranscodeType> G(boolean b) {
        return (AppRequestBuilder<TranscodeType>)super.G(b);
    }
}
