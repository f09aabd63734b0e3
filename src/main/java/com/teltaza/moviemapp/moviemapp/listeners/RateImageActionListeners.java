/*
 * Two callbacks: one for cancellation with a DialogInterface, and one for an int rate paired with
 * a RateImageDialog.
 */
package com.teltaza.moviemapp.moviemapp.listeners;

import android.content.DialogInterface;

import com.teltaza.moviemapp.moviemapp.fragments.RateImageDialog;

public interface RateImageActionListeners {
    void onCancelListener(DialogInterface dialog);

    void onRateListener(RateImageDialog dialog, int rate);
}
