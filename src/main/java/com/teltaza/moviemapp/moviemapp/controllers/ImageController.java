/*
 * Shrinks bitmaps to JPEG and uploads them to Firebase Storage. It also keeps image metadata and
 * cross-links in the Realtime Database under images/, locations/<id>/images, and
 * users/<id>/imagesAdded and imagesVoted. A location image upload is posted as an UploadTask on
 * App.bus for a subscriber to follow. A profile image upload returns its task and sets the user's
 * userImage once the file is stored. removeImage deletes the image's records and links and, when a
 * stored file applies, the file itself.
 */
package com.teltaza.moviemapp.moviemapp.controllers;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.io.ByteArrayOutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class ImageController extends FirebaseController {

    final String TAG = "ImageController";

    // Recompresses the bitmap at decreasing JPEG quality until it fits in roughly 150 KB
    private byte[] reduceBitmap(Bitmap bitmap) {
        int quality = 95;
        int maxSize = 150;
        int size = 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The first attempt uses quality 95; retries begin at 90.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        byte[] byteArray = stream.toByteArray();
        // Sizes are whole kilobytes rounded down. For example, 154,623 bytes counts as 150 and is
        // accepted.
        size = byteArray.length / 1024;
        int retryQuality = 90;
        // Retries run at 90, 85, and so on down to 45, at most 10 passes. If the image is still
        // above 150 KB at 45, that last result is returned.
        while (size > maxSize && retryQuality > 40) {
            stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, retryQuality, stream);
            byteArray = stream.toByteArray();
            size = byteArray.length / 1024;
            retryQuality -= 5;
        }
        return byteArray;
    }

    /**
     * The key is the user id, the location id and the MD5 of the image name, joined by hyphens.
     * NoSuchAlgorithmException comes from the digest lookup.
     */
    public String buildImageKey(String idUser, LocationImage locationImage, String idLocation) throws NoSuchAlgorithmException {
        return idUser + "-" + idLocation + "-" + Utility.md5(locationImage.getName());
    }


    public void uploadFilmLocationImage(final Bitmap bitmap, final LocationImage locationImage) throws NoSuchAlgorithmException {
        // A key already set is kept; one is built only when missing.
        if (locationImage.getKey() == null) {
            locationImage.setKey(buildImageKey(locationImage.getIdUser(), locationImage, locationImage.getIdLocation()));
        }
        // Uploads only when nothing is stored at this path. Nothing is posted when an entry exists
        // or the read is cancelled.
        refLocations.child(locationImage.getIdLocation()).child("images").child(locationImage.getIdUser()).child(locationImage.getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() == null) {
                    byte[] bytes = reduceBitmap(bitmap);
                    // The Storage path uses the image name, not the key. This matches
                    // App.getRefLocationImage, so removeImage deletes the same file.
                    UploadTask uploadTask = refStorage.child(REF_STORAGE_LOCATION_IMAGES).child(locationImage.getIdLocation()).child(locationImage.getIdUser()).child(locationImage.getName()).putBytes(bytes);
                    // The task is posted rather than returned, so a bus subscriber tracks its
                    // progress and result.
                    App.bus.post(uploadTask);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public UploadTask uplodUserImage(Bitmap bitmap, final String id) {
        byte[] bytes = reduceBitmap(bitmap);
        // A millisecond timestamp gives every upload a new file name. The same "id-timestamp"
        // string becomes userImage, and App.getRefUserImg appends ".jpg" to find the file.
        final String timeStamp = "" + new Date().getTime();
        UploadTask uploadTask = refStorage.child(REF_STORAGE_USER_PROFILE_IMAGE).child(id + "-" + timeStamp + ".jpg").putBytes(bytes);
        uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                // Only a stored file becomes the user's image.
                if (task.isSuccessful())
                    refUsers.child(id).child("userImage").setValue(id + "-" + timeStamp);
            }
        });
        return uploadTask;
    }

    /**
     * The key must already be set, for example by uploadFilmLocationImage. Each field is written
     * as its own child of images/<key>.
     */
    public void saveImageLocation(final LocationImage locationImage) {
        final String key = locationImage.getKey();
        refImages.child(key).child("idUser").setValue(locationImage.getIdUser());
        refImages.child(key).child("idLocation").setValue(locationImage.getIdLocation());
        refImages.child(key).child("name").setValue(locationImage.getName());
        refImages.child(key).child("copyright").setValue(locationImage.getCopyright());
        // dateUpload is written only when the object has none, so a stored upload date is left
        // untouched.
        if (locationImage.getDateUpload() == null)
            refImages.child(key).child("dateUpload").setValue(new Date().getTime());
        refImages.child(key).child("film").setValue(locationImage.getFilm());
        refImages.child(key).child("description").setValue(locationImage.getDescription());
        refImages.child(key).child("key").setValue(key);
        // Links the image from its location and from the user who added it.
        refLocations.child(locationImage.getIdLocation()).child("images").child(key).setValue(true);
        refUsers.child(locationImage.getIdUser()).child("imagesAdded").child(key).setValue(true);
    }

    public void removeImage(LocationImage locationImage) {
        refImages.child(locationImage.getKey()).removeValue();
        if (locationImage.getIdUser() != null)
            refUsers.child(locationImage.getIdUser()).child("imagesAdded").child(locationImage.getKey()).removeValue();
        if (locationImage.getIdLocation() != null)
            refLocations.child(locationImage.getIdLocation()).child("images").child(locationImage.getKey()).removeValue();
        // votedBy must not be null; each voter's imagesVoted entry for this image is cleared.
        for (String iduser : locationImage.getVotedBy().keySet()) {
            refUsers.child(iduser).child("imagesVoted").child(locationImage.getKey()).removeValue();
        }
        // Without location, user or name the reference is a placeholder drawable, not a stored file
        Object ref = App.getInstance().getRefLocationImage(locationImage);
        if (ref instanceof StorageReference)
            ((StorageReference) ref).delete();
    }

    /**
     * firebaseUser must be set. The same vote is written both under the user's imagesVoted and the
     * image's votedBy, and removeImage clears both.
     */
    public void AddVoteToImage(LocationImage locationImage, int vote) {
        String uid = App.getInstance().firebaseUser.getUid();
        refUsers.child(uid).child("imagesVoted").child(locationImage.getKey()).setValue(vote);
        refImages.child(locationImage.getKey()).child("votedBy").child(uid).setValue(vote);
    }
}
