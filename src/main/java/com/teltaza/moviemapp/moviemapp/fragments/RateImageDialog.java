/*
 * Wraps a plain Dialog that shows a rating bar under a round icon tinted in the app's colour and
 * reports rating changes and cancellation to an optional listener. The calling code builds it,
 * sets the starting rating and listener with the chainable setters, then calls show(), which looks
 * up the views, attaches listeners and styles the icon each time it runs. The listener field is
 * read when an event fires, so setting it after show() still takes effect.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.listeners.RateImageActionListeners;

public class RateImageDialog {
    Dialog mDialog;
    Context mContext;
    private RateImageActionListeners rateImageActionListeners;
    ImageView titleImageView;
    RatingBar ratingBar;
    /**
     * Starting value for the bar, 0 unless setInitialRating is called; applied on each show().
     */
    int rating;

    public RateImageDialog(final Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.FeedbackDialog_Theme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fragment_rate_image_dialog);
    }

    public RateImageDialog show() {
        // Views are looked up and listeners attached only here, so a dialog that is never shown
        // never reports anything.
        if (mDialog != null && mContext != null) {
            initiateAllViews();
            initiateListeners();
            // The drawable must be a layer list with a gradient layer round_background and an
            // image layer drawable_image, or these casts and lookups fail.
            LayerDrawable layerDrawable = (LayerDrawable)
                    ContextCompat.getDrawable(mContext, R.drawable.reviewdialog_round_icon);
            GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.round_background);
            gradientDrawable.setColor(Color.WHITE);
            layerDrawable.setDrawableByLayerId(R.id.round_background, gradientDrawable);

            Drawable wrappedDrawable = ContextCompat.getDrawable(mContext, R.drawable.baseline_insert_photo_black_48);
            // The wrapped result is kept, as wrap may return a separate tint-aware wrapper; mutate()
            // stops the tint from changing other users of the same drawable.
            wrappedDrawable = DrawableCompat.wrap(wrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

            layerDrawable.setDrawableByLayerId(R.id.drawable_image, wrappedDrawable);
            titleImageView.setImageDrawable(layerDrawable);

            mDialog.show();
        }
        return this;
    }

    private void initiateListeners() {
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cut to an int: 3.5 stars reports 3.
                onRatingChangedListener((int)rating);
            }
        });

        if (mDialog != null) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelListener(dialog);
                }
            });
        }

    }

    private void initiateAllViews() {
        titleImageView = mDialog.findViewById(R.id.review_icon);
        ratingBar = mDialog.findViewById(R.id.ratingBar);
        // Applied with no listener attached (one from an earlier show() is dropped first; show()
        // attaches a new one after this), so the initial rating is not reported back as a user
        // change.
        ratingBar.setOnRatingBarChangeListener(null);
        ratingBar.setRating(rating);
    }

    public RateImageDialog setOnActionListener(RateImageActionListeners listener) {
        this.rateImageActionListeners = listener;
        return this;
    }

    /**
     * Only read in show(), so calling it after the dialog is visible does not change the bar.
     */
    public RateImageDialog setInitialRating(int rating) {
        this.rating = rating;
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    private void onRatingChangedListener(int rating) {
        if (rateImageActionListeners != null) {
            // Passes this dialog so the listener can dismiss it.
            rateImageActionListeners.onRateListener(this, rating);
        }
    }

    private void onCancelListener(DialogInterface dialog) {
        if (rateImageActionListeners != null) {
            rateImageActionListeners.onCancelListener(dialog);
        }
    }

}
