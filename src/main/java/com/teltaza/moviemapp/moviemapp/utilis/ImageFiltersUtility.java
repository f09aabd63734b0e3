/*
 * Loads a bitmap from a content Uri or from a network URL, then scales it so it fits inside 800 by
 * 800 with its aspect ratio kept. Small images are enlarged as well as large ones reduced. Both
 * loaders return null when reading throws an IOException, and resize passes a failed decode
 * through as null.
 */
package com.teltaza.moviemapp.moviemapp.utilis;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageFiltersUtility {
    public static Bitmap loadAndResizeFromStorage(Context context, Uri uri) {
        try {
            // Only IOException is caught here; other exceptions reach the caller.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            return resize(bitmap, 800, 800);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap loadAndResizeFromURL(Uri uri) {
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in a null return.
            URL url = new URL(uri.toString());
            URLConnection connection = url.openConnection();
            // This is blocking network I/O, so on Android it has to run off the main thread.
            InputStream stream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            return resize(bitmap, 800, 800);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        // decoding fails silently with a null bitmap
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        double resizeFactor = determineImageScale(width, height, maxWidth, maxHeight);
        // The int cast truncates, so a 1000x333 image at factor 0.8 becomes 800x266.
        return Bitmap.createScaledBitmap(image,
                (int)(image.getWidth() * resizeFactor),
                (int)(height * resizeFactor),
                true);
    }

    private static double determineImageScale(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
        double scaleWidth = (double) maxWidth / sourceWidth;
        double scaleHeight = (double) maxHeight / sourceHeight;
        // Taking the smaller factor makes the tighter side reach its limit: 1600x1200 gives
        // min(0.5, 0.667) = 0.5, which yields 800x600, and 400x200 gives min(2, 4) = 2, which
        // yields 800x400.
        return Math.min(scaleWidth, scaleHeight);
    }
}
