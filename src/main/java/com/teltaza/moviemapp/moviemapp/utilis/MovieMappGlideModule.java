/*
 * Glide setup module. registerComponents adds a loader that reads StorageReference models as
 * InputStreams through FirebaseImageLoader, and manifest parsing is turned off.
 */
package com.teltaza.moviemapp.moviemapp.utilis;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * Lets Glide load a StorageReference, so stored pictures show. Registered through
 * com.bumptech.glide.GeneratedAppGlideModuleImpl.
 */
@GlideModule
public final class MovieMappGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append places this loader after those already registered for StorageReference.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Modules declared in the manifest are not looked up.
        return false;
    }
}
