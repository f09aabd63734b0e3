package com.teltaza.moviemapp.moviemapp.utilis;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's RequestOptions type, kept by GlideRequests as its default options.
 */
public final class GlideOptions extends RequestOptions {
}
