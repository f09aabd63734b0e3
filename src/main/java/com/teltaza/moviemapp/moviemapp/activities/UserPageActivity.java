/*
 * Shows one user's profile. The id comes from the "user" intent extra, the record is read once
 * from the users node, and only then is the profile fragment placed in the frame. Without the
 * extra, the activity closes at once.
 */
package com.teltaza.moviemapp.moviemapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.teltaza.moviemapp.moviemapp.R;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.fragments.UserProfilePage;
import com.teltaza.moviemapp.moviemapp.model.Utente;

public class UserPageActivity extends AppCompatActivity {

    UserProfilePage userProfilePage;

    @BindView(R.id.framelayout) FrameLayout frameLayout;

    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_page);
        ButterKnife.bind(this);

        if (userId == null) userId = getIntent().getStringExtra("user");
        // finish only ends the activity after onCreate returns, so the else is what keeps
        // initParameters from running with a null id.
        if (userId == null) finish();
        else initParameters();
    }

    private void initParameters() {
        // The profile fragment is created here and shown once the user is read.
        userProfilePage = new UserProfilePage();
        // A single-value listener reads the record once, so later changes to the user do not
        // update the page.
        App.getInstance().fc.refUsers.child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot is mapped to Utente before the commit, so the fragment already has
                // its user when it is first shown.
                Utente user = dataSnapshot.getValue(Utente.class);
                userProfilePage.setmUser(user);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, userProfilePage).commit();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
