/*
 * Exercises MainActivity's bottom navigation by tapping each action and reading, through tab,
 * which fragment sits in R.id.framelayout. A signed-up user reaches every tab. An anonymous user
 * stays on the map tab and gets a suggest_login snackbar, whose action signs out and opens
 * LoginActivity with alreadyIn set. The second test then signs up on that login screen and checks
 * that the first main screen shows the new user.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.teltaza.moviemapp.moviemapp.activities.LoginActivity;
import com.teltaza.moviemapp.moviemapp.fragments.FavouritesFragment;
import com.teltaza.moviemapp.moviemapp.fragments.MapViewFragment;
import com.teltaza.moviemapp.moviemapp.fragments.SearchFragment;
import com.teltaza.moviemapp.moviemapp.fragments.SettingsFragment;
import com.teltaza.moviemapp.moviemapp.fragments.UserProfilePage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs and ad banner, and the way an anonymous user is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void signedInUserOpensEveryTab() {
        Activity main = AppDriver.signUp("Nora");
        // The ad banner area has a light grey background.
        assertEquals(Color.LTGRAY, ((ColorDrawable) main.findViewById(R.id.adView).getBackground()).getColor());
        // The map is the tab shown first.
        assertTrue(tab(main) instanceof MapViewFragment);

        AppDriver.click(main, R.id.action_favourites);
        assertTrue(tab(main) instanceof FavouritesFragment);
        AppDriver.click(main, R.id.action_profile);
        assertTrue(tab(main) instanceof UserProfilePage);
        assertEquals("Nora", ((TextView) main.findViewById(R.id.usernameText)).getText().toString());
        AppDriver.click(main, R.id.action_search);
        assertTrue(tab(main) instanceof SearchFragment);
        AppDriver.click(main, R.id.action_settings);
        assertTrue(tab(main) instanceof SettingsFragment);
    }

    @Test
    public void anonymousUserIsAskedToLogInAndComesBackSignedIn() {
        Activity login = AppDriver.start();
        AppDriver.click(login, R.id.loginAnonymously);
        Activity main = AppDriver.next(login);
        // Drops the map's permission request and a second start of MainActivity by the login screen.
        shadowOf(main).clearNextStartedActivities();

        AppDriver.click(main, R.id.action_favourites);
        assertEquals(main.getString(R.string.suggest_login), AppDriver.snackbar(main));
        AppDriver.click(main, R.id.action_profile);
        // For an anonymous user the profile tap leaves the map tab in place, and the snackbar
        // appears again.
        assertTrue(tab(main) instanceof MapViewFragment);
        assertEquals(main.getString(R.string.suggest_login), AppDriver.snackbar(main));

        // Taps the snackbar's action. Afterwards no Firebase user is signed in, and LoginActivity
        // is the next activity started.
        main.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        AppDriver.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("alreadyIn", false));

        // Opened with alreadyIn, the login screen finishes after sign-up and starts nothing, as
        // the two checks below show.
        Activity again = AppDriver.open(intent);
        assertNull(AppDriver.signUp(again, "Ivo", AppDriver.newEmail(), "secret123"));
        assertTrue(again.isFinishing());
        // The main screen opened before the sign-up now shows the new user's name on its profile
        // tab.
        AppDriver.click(main, R.id.action_profile);
        assertEquals("Ivo", ((TextView) main.findViewById(R.id.usernameText)).getText().toString());
    }

    /**
     * Returns the fragment currently placed in framelayout, which is how the tests tell which tab
     * is showing.
     */
    private static Fragment tab(Activity main) {
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

}
