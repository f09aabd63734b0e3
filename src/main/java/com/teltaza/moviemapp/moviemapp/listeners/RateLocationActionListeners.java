/*
 * Four callbacks: three feedback outcomes (positive, negative, ambiguity) each receive the
 * RateLocationDialog, and cancellation receives a plain DialogInterface.
 */
package com.teltaza.moviemapp.moviemapp.listeners;

import android.content.DialogInterface;

import com.teltaza.moviemapp.moviemapp.fragments.RateLocationDialog;

public interface RateLocationActionListeners {
    void onPositiveFeedback(RateLocationDialog dialog);

    void onNegativeFeedback(RateLocationDialog dialog);

    void onAmbiguityFeedback(RateLocationDialog dialog);

    void onCancelListener(DialogInterface dialog);
}
