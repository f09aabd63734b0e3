/*
 * Typed RequestBuilder whose option methods apply one RequestOptions each and return this. Calls
 * therefore chain, as in GlideApp.with(context).load(...).centerCrop().into(view). Each option is
 * applied on top of those already set.
 */
package com.teltaza.moviemapp.moviemapp.utilis;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestBuilder with the options the app chains, each returning GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {

    /**
     * Package-private, so only classes in this package create it.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Changes this builder and returns the same instance, so callers may chain without
        // reassigning.
        apply(RequestOptions.placeholderOf(resourceId));
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> fitCenter() {
        apply(RequestOptions.fitCenterTransform());
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> centerCrop() {
        apply(RequestOptions.centerCropTransform());
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        // Passing true keeps this image out of the memory cache.
        apply(RequestOptions.skipMemoryCacheOf(skip));
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        apply(RequestOptions.diskCacheStrategyOf(strategy));
        return this;
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> dontAnimate() {
        // Turns off the transition when the image appears.
        apply(new RequestOptions().dontAnimate());
        return this;
    }
}
