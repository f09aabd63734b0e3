/*
 * A dialog that shows the current user's photo, lets the user pick a replacement from the gallery,
 * previews it and uploads it on confirm. The flow runs from changePhotoButton to the storage
 * permission check, the gallery chooser, setImg, and finally the positive button and
 * confirmPhotoChange. Both the permission request and the chooser go through the host activity, so
 * the activity must pass the permission result to onRequestPermissionsResult and the picked-image
 * Intent to setImg.
 */
package com.teltaza.moviemapp.moviemapp.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;
import com.teltaza.moviemapp.moviemapp.utilis.ImageFiltersUtility;

public class DialogChangeUserPhotoFragment extends DialogFragment {

    @BindView(R.id.imgUser)
    ImageView imgUser;
    @BindView(R.id.changePhotoButton)
    Button changePhotoButton;

    /**
     * Request code for the gallery chooser; the host activity receives the result under this code
     * because the chooser is started from the activity.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 23;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_STORAGE = 2;

    /**
     * Holds the picked, resized image. It stays null until setImg runs, and while it is null
     * confirming uploads nothing.
     */
    Bitmap bitmap;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.fragment_change_user_photo, null);
        // Binding must come before any use of imgUser or changePhotoButton, which are null until
        // then.
        ButterKnife.bind(this, view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        // Shows the stored photo, caching it both in memory and on disk.
        GlideApp.with(this)
                .load(App.getInstance().getRefUserImg(getActivity(), App.getInstance().currentUser))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imgUser);

        // Both AlertDialog buttons dismiss the dialog after their listener runs; the positive one
        // uploads first.
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getResources().getString(R.string.confirm_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        confirmPhotoChange();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        DialogChangeUserPhotoFragment.this.dismiss();
                    }
                });

        changePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToOpenGallery();
            }
        });
        return builder.create();
    }

    private void confirmPhotoChange() {
        if(bitmap != null) {
            ImageController imgController = new ImageController();
            imgController.uplodUserImage(bitmap, App.getInstance().currentUser.getId());
        }
    }

    private void checkPermissionToOpenGallery(){
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        } else {
            // When permission is missing, the gallery opens only after the grant comes back
            // through onRequestPermissionsResult.
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == PERMISSION_REQUEST_STORAGE){
            // grantResults is empty when the request is interrupted, hence the length check; a
            // denial leaves the gallery closed.
            if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                openGallery();
            }
        }
    }

    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Started from the activity rather than the fragment, so the result arrives in the
        // activity's onActivityResult with code 23.
        getActivity().startActivityForResult(Intent.createChooser(intent,"Select Picture"), REQUEST_CODE_PICK_IMAGE);
    }


    public void setImg(Intent intent) {
        // intent.getData() is the URI of the chosen image; the resized bitmap is kept for
        // confirmPhotoChange and shown as a preview.
        bitmap = ImageFiltersUtility.loadAndResizeFromStorage(getActivity(), intent.getData());
        GlideApp.with(this)
                .load(bitmap)
                .fitCenter().into(imgUser);

    }
}
