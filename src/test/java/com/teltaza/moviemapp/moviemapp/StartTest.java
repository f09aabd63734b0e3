/*
 * Checks the app's start: a fresh start opens the login screen, and signing up with a name, a new
 * email and a password leads to the main screen and sets the app's current user. The activity that
 * follows a later start for that signed-in user is the main screen again.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.teltaza.moviemapp.moviemapp.activities.LoginActivity;
import com.teltaza.moviemapp.moviemapp.activities.MainActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, and the shortcut of a signed-in user to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void startShowsLoginThenSignedInUserGoesStraightToMain() {
        Activity login = AppDriver.start();
        assertTrue(login instanceof LoginActivity);
        assertTrue(AppDriver.shown(login, R.id.loginLayout));

        Activity main = AppDriver.signUp(login, "Marta", AppDriver.newEmail(), "secret123");
        assertTrue(main instanceof MainActivity);
        assertEquals("Marta", App.getInstance().currentUser.getName());

        assertTrue(AppDriver.next(AppDriver.start()) instanceof MainActivity);
    }
}
