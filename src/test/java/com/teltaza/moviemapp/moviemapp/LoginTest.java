/*
 * Drives the login screen through Robolectric, and every test starts from AppDriver.reset(). The
 * account helper signs up a fresh email and then leaves the app, so the next start shows the login
 * form again. The login and signUp helpers fill the form, tap its button and return the activity
 * that tap started. A null result together with a field error or a snackbar text means the attempt
 * was stopped on the screen or by Firebase. Tests check both the screen and the state held in
 * App.getInstance() and FirebaseAuth. Google sign-in is answered by feeding a result intent back
 * to the activity the button started.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.teltaza.moviemapp.moviemapp.activities.LoginActivity;
import com.teltaza.moviemapp.moviemapp.activities.MainActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.model.Utente;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Email login, sign up, anonymous access, forgot password and Google sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Runs before every test; the assertNull checks on getCurrentUser below expect no one to
        // be signed in at the start.
        AppDriver.reset();
    }

    /** An account signed up on the login screen, then signed out; what that started is dropped. */
    private static String account(String password) {
        String email = AppDriver.newEmail();
        Activity main = AppDriver.signUp(AppDriver.start(), "Owner", email, password);
        // Moves Firebase off the new account before the reset, so the account exists but is not
        // the signed-in user when the test begins.
        FirebaseAuth.getInstance().signInAnonymously();
        AppDriver.idle();
        AppDriver.reset();
        // Forgets the activities started by the sign-up's main screen, so later reads of started
        // activities see only what the test itself causes.
        shadowOf(main).clearNextStartedActivities();
        return email;
    }

    /** Taps the Google button and answers the sign-in screen it starts with the given result. */
    private static void google(Activity login, Intent result) {
        AppDriver.click(login, R.id.google_login_button);
        // Hands the intent the button started back to the login screen as if the sign-in screen
        // ended with RESULT_OK and the given data. An empty Intent carries no account, and the
        // first half of googleSignInSavesUserAndPhoto shows it counts as a failed login.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, result);
        AppDriver.idle();
    }


    /**
     * Returns null when the field shows no error, so the result can be compared with a string
     * resource or with null directly.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Returns the activity the getstarted tap started; the tests expect null whenever validation
     * or Firebase rejects the attempt.
     */
    private static Activity login(Activity login, String email, String password) {
        AppDriver.type(login, R.id.emailLoginText, email);
        AppDriver.type(login, R.id.loginPassword, password);
        AppDriver.click(login, R.id.getstarted);
        return AppDriver.next(login);
    }

    /**
     * The repeat password is typed separately so a mismatch can be tested; the result follows the
     * same rule as login.
     */
    private static Activity signUp(Activity login, String name, String email, String password, String repeat) {
        AppDriver.type(login, R.id.usernameSignInText, name);
        AppDriver.type(login, R.id.emailSignInText, email);
        AppDriver.type(login, R.id.signinPassword, password);
        AppDriver.type(login, R.id.signinPasswordRepeat, repeat);
        AppDriver.click(login, R.id.signinButton);
        return AppDriver.next(login);
    }

    @Test
    public void emailLoginOpensMain() {
        String email = account("secret123");
        Activity main = login(AppDriver.start(), email, "secret123");
        assertTrue(main instanceof MainActivity);
        String uid = App.getInstance().firebaseUser.getUid();
        // The profile in currentUser must carry the Firebase uid, which shows the loaded Utente
        // belongs to the signed-in account.
        assertEquals(uid, App.getInstance().currentUser.getId());
    }

    @Test
    public void loginFormChecksAndWrongPassword() {
        String email = account("secret123");
        Activity login = AppDriver.start();
        // A lone space counts as an empty email.
        assertNull(login(login, " ", "secret123"));
        assertEquals(login.getString(R.string.email_empty), error(login, R.id.emailLoginText));
        assertNull(login(login, "not-a-mail", "secret123"));
        assertEquals(login.getString(R.string.email_not_valid), error(login, R.id.emailLoginText));
        // A password of only spaces is reported as too short, not as empty.
        assertNull(login(login, email, "  "));
        assertEquals(login.getString(R.string.too_short_password), error(login, R.id.loginPassword));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A well-formed but wrong password passes the form checks and fails at Firebase. The
        // screen then shows login_failed and hides the progress layout again.
        assertNull(login(login, email, "wrong123"));
        assertEquals(login.getString(R.string.login_failed), AppDriver.snackbar(login));
        assertFalse(AppDriver.shown(login, R.id.progressLayout));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void signUpSavesNameAndId() {
        Activity main = AppDriver.signUp("Lucia");
        assertTrue(main instanceof MainActivity);
        String uid = App.getInstance().firebaseUser.getUid();
        Utente user = App.getInstance().currentUser;
        assertEquals("Lucia", user.getName());
        assertEquals(uid, user.getId());
    }

    @Test
    public void signUpFormChecksAndAuthErrors() {
        String taken = account("secret123");
        Activity login = AppDriver.start();
        AppDriver.click(login, R.id.changePageButton);
        // A two-letter name padded with spaces is still too short.
        assertNull(signUp(login, " ab ", AppDriver.newEmail(), "secret123", "secret123"));
        assertEquals(login.getString(R.string.username_too_short), error(login, R.id.usernameSignInText));
        // The repeat differs only by a trailing space and is still reported as not equal, so the
        // two passwords are compared as typed.
        assertNull(signUp(login, "Piero", AppDriver.newEmail(), "secret123", "secret123 "));
        assertEquals(login.getString(R.string.password_not_equal), error(login, R.id.signinPasswordRepeat));

        // "abc" gets past the form and is refused by Firebase as too weak. The taken email below
        // is refused as already registered.
        assertNull(signUp(login, "Piero", AppDriver.newEmail(), "abc", "abc"));
        assertEquals(login.getString(R.string.password_too_weak), AppDriver.snackbar(login));
        assertNull(signUp(login, "Piero", taken, "secret123", "secret123"));
        assertEquals(login.getString(R.string.mail_already_exist), AppDriver.snackbar(login));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // Back to the login form: it shows again.
        AppDriver.click(login, R.id.changePageButton);
        assertTrue(AppDriver.shown(login, R.id.loginLayout));
        // An alpha of 1 shows the login form is fully visible again, not left partway through a
        // fade.
        assertEquals(1f, login.findViewById(R.id.loginLayout).getAlpha(), 0);
    }

    @Test
    public void closedLoginScreenNoLongerFollowsSignIns() {
        // Builds and destroys a login screen, then signs in. The destroyed screen must start
        // nothing, which shows it stopped reacting to auth changes.
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        AppDriver.idle();
        closed.pause().stop().destroy();
        FirebaseAuth.getInstance().signInAnonymously();
        AppDriver.idle();
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }

    @Test
    public void anonymousAccessOpensMainWithoutUser() {
        Activity login = AppDriver.start();
        AppDriver.click(login, R.id.loginAnonymously);
        assertTrue(AppDriver.next(login) instanceof MainActivity);
        assertTrue(App.getInstance().firebaseUser.isAnonymous());
        // Anonymous access gives an anonymous Firebase user and no Utente profile.
        assertNull(App.getInstance().currentUser);
    }

    @Test
    public void forgotPasswordSendsMailOrTellsWhy() {
        String email = account("secret123");
        Activity login = AppDriver.start();
        AppDriver.type(login, R.id.emailLoginText, email);
        AppDriver.click(login, R.id.forgotPassword);
        assertEquals(login.getString(R.string.email_send_notify), AppDriver.snackbar(login));

        AppDriver.type(login, R.id.emailLoginText, AppDriver.newEmail());
        AppDriver.click(login, R.id.forgotPassword);
        assertEquals(login.getString(R.string.email_not_found), AppDriver.snackbar(login));

        AppDriver.type(login, R.id.emailLoginText, "not-a-mail");
        AppDriver.click(login, R.id.forgotPassword);
        // A malformed address on this path is marked on the field with the email_empty text.
        assertEquals(login.getString(R.string.email_empty), error(login, R.id.emailLoginText));
    }

    @Test
    public void googleSignInSavesUserAndPhoto() throws Exception {
        Activity login = AppDriver.start();
        // An empty result shows login_failed, hides the progress layout and opens nothing.
        google(login, new Intent());
        assertEquals(login.getString(R.string.login_failed), AppDriver.snackbar(login));
        assertFalse(AppDriver.shown(login, R.id.progressLayout));
        assertNull(AppDriver.next(login));

        // Writes a real 8×8 PNG so the photo URL in the result points to bytes the app can read.
        File photo = File.createTempFile("google", ".png");
        photo.deleteOnExit();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        String email = AppDriver.newEmail();
        // The id and token are built from a fresh email, so each run signs in a Google account
        // that is new to Firebase.
        google(login, new Intent()
                .putExtra(GoogleSignIn.EXTRA_ID, "g-" + email)
                .putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-" + email)
                .putExtra(GoogleSignIn.EXTRA_NAME, "Gianni")
                .putExtra(GoogleSignIn.EXTRA_EMAIL, email)
                .putExtra(GoogleSignIn.EXTRA_PHOTO_URL, photo.toURI().toString()));
        assertTrue(AppDriver.next(login) instanceof MainActivity);
        String uid = App.getInstance().firebaseUser.getUid();
        assertEquals("Gianni", App.getInstance().currentUser.getName());
        assertEquals(uid, App.getInstance().currentUser.getId());

        // Idles for up to 10 seconds (10_000_000_000 ns) until userImage is set, because the photo
        // is saved after MainActivity has already opened.
        for (long end = System.nanoTime() + 10_000_000_000L; App.getInstance().currentUser.getUserImage() == null && System.nanoTime() < end; ) {
            AppDriver.idle();
        }
        String image = App.getInstance().currentUser.getUserImage();
        assertNotNull(image);
        assertTrue(image.startsWith(uid + "-"));
        // The photo is stored as user_profile_image/<name>.jpg, and the read is capped at 1 MiB (1
        // << 20 bytes).
        assertTrue(App.getInstance().fc.refStorage.child("user_profile_image/" + image + ".jpg")
                .getBytes(1 << 20).isSuccessful());
    }
}
