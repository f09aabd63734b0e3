/*
 * Shows a pager of photos loaded through Glide and, below it, the fields of whichever photo is
 * current. On resume and on every page change, showImage reads the current page's record once from
 * the images node and stores it in image. Rating, editing and opening the uploader's page all act
 * on that field, and showUser then fetches the uploader's name. After a vote the record is read
 * again, so the new average shows.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.fragments.RateImageDialog;
import com.teltaza.moviemapp.moviemapp.listeners.RateImageActionListeners;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;
import com.teltaza.moviemapp.moviemapp.model.Utente;
import com.teltaza.moviemapp.moviemapp.utilis.GlideApp;
import com.teltaza.moviemapp.moviemapp.utilis.Utility;

import java.util.ArrayList;

/**
 * Swipes through the "images" extra from the "position" one; the shown image is read again from
 * the database, so its rating and text follow votes and edits.
 */
public class ImageGalleryActivity extends AppCompatActivity {

    @BindView(R.id.gallery_pager) ViewPager viewPager;
    @BindView(R.id.image_description) TextView descriptionText;
    @BindView(R.id.image_copyright) TextView copyrightText;
    @BindView(R.id.image_rating) RatingBar ratingBar;
    @BindView(R.id.image_user) TextView userText;
    @BindView(R.id.rate_image_button) Button rateButton;
    @BindView(R.id.edit_image_button) Button editButton;

    /**
     * Pager positions index this list, since getCount and instantiateItem both read it.
     */
    ArrayList<LocationImage> images;
    /**
     * The record last read for the current page; it stays null until the first read arrives.
     */
    LocationImage image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        ButterKnife.bind(this);

        // The cast relies on the sender passing an ArrayList of LocationImage, as ImageGridAdapter
        // does.
        images = (ArrayList<LocationImage>) getIntent().getSerializableExtra("images");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, because instantiateItem returns
                // the view it adds.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are built in code with no layout, and fitCenter keeps the whole photo
                // visible inside the page.
                ImageView imageView = new ImageView(container.getContext());
                GlideApp.with(ImageGalleryActivity.this)
                        .load(App.getInstance().getRefLocationImage(images.get(position)))
                        .fitCenter()
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, which ViewPager hands back as
                // object.
                container.removeView((View) object);
            }
        });
        // The page listener is added after this call, so this start page is not reported as a
        // selection; onResume's showImage fills its fields instead.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showImage();
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateImage();
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editImage();
            }
        });
        // A user's page is for signed-in users, as it compares the page's user with the current one.
        if (App.getInstance().currentUser != null) userText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageGalleryActivity.this, UserPageActivity.class);
                // Passes the uploader id of the record last read for the current page.
                intent.putExtra("user", image.getIdUser());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first start too, because a page selection is reported only for later swipes.
        showImage();
    }

    private void showImage() {
        // The position is captured before the asynchronous read, so the reply can be checked
        // against the page still showing.
        final int position = viewPager.getCurrentItem();
        // A single-value read: later changes to the record are not pushed, which is why voting and
        // resuming call showImage again.
        App.getInstance().fc.refImages.child(images.get(position).getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                LocationImage read = dataSnapshot.getValue(LocationImage.class);
                // A reply for a page already left is dropped.
                if (read == null || position != viewPager.getCurrentItem()) return;
                image = read;
                descriptionText.setText(read.getSingleDescription());
                copyrightText.setText(read.getCopyright());
                ratingBar.setRating(Utility.calcImageAvgVote(read.getVotedBy()));
                Utente user = App.getInstance().currentUser;
                // Rating needs a signed-in user; editing also needs that user's id to match the
                // uploader's.
                rateButton.setVisibility(user != null ? View.VISIBLE : View.GONE);
                editButton.setVisibility(user != null && user.getId().equals(read.getIdUser()) ? View.VISIBLE : View.GONE);
                // Called after image is set, so showUser's identity check against image passes for
                // this record.
                showUser(read);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void showUser(final LocationImage shown) {
        // Cleared first, so the previous photo's uploader does not stay shown while this name
        // loads.
        userText.setText("");
        App.getInstance().fc.refUsers.child(shown.getIdUser()).child("name").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // If another page's record has replaced image in the meantime, this name belongs
                // to an old photo and is dropped; a missing name leaves the text empty.
                if (shown == image && dataSnapshot.getValue() != null) {
                    userText.setText(getString(R.string.image_uploaded_by, dataSnapshot.getValue()));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void rateImage() {
        // currentUser is non-null here because showImage hides the rate button otherwise; the
        // lookup by image key finds the user's earlier vote, and with none the dialog starts at 0.
        Integer vote = App.getInstance().currentUser.getImagesVoted().get(image.getKey());
        new RateImageDialog(this)
                .setInitialRating(vote == null ? 0 : vote)
                .setOnActionListener(new RateImageActionListeners() {
                    @Override
                    public void onCancelListener(DialogInterface dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRateListener(RateImageDialog dialog, int rate) {
                        // Hands the vote to ImageController, then reads the record again so the
                        // rating bar shows the new average.
                        new ImageController().AddVoteToImage(image, rate);
                        dialog.dismiss();
                        showImage();
                    }
                })
                .show();
    }

    private void editImage() {
        // Captured so that a page change during the location read still opens the photo that was
        // shown when the button was tapped.
        final LocationImage edited = image;
        // The photo's location is read first because AddPhotoActivity receives both the photo and
        // its FilmLocation.
        App.getInstance().fc.refLocations.child(edited.getIdLocation()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Intent intent = new Intent(ImageGalleryActivity.this, AddPhotoActivity.class);
                intent.putExtra("image", edited);
                intent.putExtra("filmLocation", dataSnapshot.getValue(FilmLocation.class));
                startActivity(intent);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
