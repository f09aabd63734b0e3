/*
 * Wraps a plain Dialog that names a film and a location and offers three feedback choices,
 * positive, negative and ambiguous, each reported to an optional listener along with cancellation.
 * The calling code builds it, sets the two titles and the listener with chainable setters, then
 * calls show(), which looks up the views, attaches click and cancel listeners, styles the round
 * icon and fills in the titles. Each choice only tells the listener; the dialog stays open until
 * dismiss() is called or the user cancels it.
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
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.listeners.RateLocationActionListeners;

public class RateLocationDialog {
    Dialog mDialog;
    Context mContext;
    private LinearLayout positiveFeedbackLayout, ambiguityFeedbackLayout, negativeFeedbackLayout;
    private RateLocationActionListeners rateLocationActionListeners;
    ImageView titleImageView;
    TextView locationText, filmText;
    /**
     * Null until their setters run; setText(null) leaves the text view empty.
     */
    String filmTitle, locationName;

    public RateLocationDialog(final Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.FeedbackDialog_Theme_Dialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.fragment_rate_location_dialog);
    }

    /**
     * The titles are read here, so they must be set before this call to appear.
     */
    public RateLocationDialog show() {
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

            Drawable wrappedDrawable = ContextCompat.getDrawable(mContext, R.drawable.baseline_rate_review_black_48);
            // The wrapped result is kept, as wrap may return a separate tint-aware wrapper; mutate()
            // keeps the tint from reaching other users of this drawable.
            wrappedDrawable = DrawableCompat.wrap(wrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable.mutate(), ContextCompat.getColor(mContext, R.color.colorPrimaryDark));

            layerDrawable.setDrawableByLayerId(R.id.drawable_image, wrappedDrawable);
            titleImageView.setImageDrawable(layerDrawable);

            filmText.setText(filmTitle);
            locationText.setText(locationName);
            mDialog.show();
        }
        return this;
    }

    private void initiateListeners() {
        // A choice does not close the dialog; the listener gets this dialog and must dismiss it
        // itself.
        positiveFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPositiveFeedbackClicked(view);
            }
        });

        negativeFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onNegativeFeedbackClicked(view);
            }
        });

        ambiguityFeedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAmbiguityFeedbackClicked(view);
            }
        });

        // Cancel covers back press or touch outside, when the dialog's settings allow those; it is
        // reported apart from the three choices.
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
        locationText = mDialog.findViewById(R.id.location_title);
        filmText = mDialog.findViewById(R.id.film_title);
        // Uses the layout ids as spelled there; if an id here does not match the layout, the
        // lookup gives null and initiateListeners fails.
        positiveFeedbackLayout = mDialog.findViewById(R.id.postive_feedback_layout);
        negativeFeedbackLayout = mDialog.findViewById(R.id.negative_feedback_layout);
        ambiguityFeedbackLayout = mDialog.findViewById(R.id.ambiguity_feedback_layout);
    }

    /**
     * Chainable; the value is shown only by the next show().
     */
    public RateLocationDialog setLocationTitle(String title) {
        locationName = title;
        return this;
    }

    public RateLocationDialog setFilmTitle(String title) {
        filmTitle = title;
        return this;
    }

    /**
     * Read each time a choice or cancel happens, so it can be set before or after show().
     */
    public RateLocationDialog setOnActionListener(RateLocationActionListeners listener) {
        this.rateLocationActionListeners = listener;
        return this;
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }


    private void onPositiveFeedbackClicked(View view) {
        if (rateLocationActionListeners != null) {
            // Passes this dialog so the listener can dismiss it or read nothing else from it.
            rateLocationActionListeners.onPositiveFeedback(this);
        }
    }

    private void onNegativeFeedbackClicked(View view) {
        if (rateLocationActionListeners != null) {
            rateLocationActionListeners.onNegativeFeedback(this);
        }
    }

    private void onAmbiguityFeedbackClicked(View view) {
        if (rateLocationActionListeners != null) {
            rateLocationActionListeners.onAmbiguityFeedback(this);
        }
    }

    private void onCancelListener(DialogInterface dialog) {
        if (rateLocationActionListeners != null) {
            rateLocationActionListeners.onCancelListener(dialog);
        }
    }

}
