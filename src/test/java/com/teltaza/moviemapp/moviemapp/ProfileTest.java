/*
 * Robolectric tests for the main screen's tabs and for a user's page. They cover the favourites
 * tab, the signed-in user's profile, another user's page, and the settings for map type and
 * password. Tab contents are refreshed by switching to the map tab and back, so data written after
 * a tab is first shown appears only after that switch. Photos come from PhotosTest.photo, which
 * writes records without files.
 */
package com.teltaza.moviemapp.moviemapp;

import static com.teltaza.moviemapp.moviemapp.PhotosTest.photo;
import static com.teltaza.moviemapp.moviemapp.PhotosTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.teltaza.moviemapp.moviemapp.activities.FilmActivity;
import com.teltaza.moviemapp.moviemapp.activities.ImageGalleryActivity;
import com.teltaza.moviemapp.moviemapp.activities.LoginActivity;
import com.teltaza.moviemapp.moviemapp.activities.SettingsActivity;
import com.teltaza.moviemapp.moviemapp.activities.UserPageActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.fragments.DialogChangeUserPhotoFragment;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The favourites tab, the own profile, another user's page and the settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        // Runs before every test; tests also call it partway through to change the signed-in user
        // while earlier records stay readable.
        AppDriver.reset();
    }

    @Test
    public void filmMadeFavouriteAppearsOnFavouritesTab() {
        // signUp returns the main activity for the new user.
        Activity main = AppDriver.signUp("Ada");
        AppDriver.click(main, R.id.action_favourites);
        // Before any favourite exists, the empty view shows instead of the list.
        assertTrue(AppDriver.shown(main, R.id.empty_view));
        assertFalse(AppDriver.shown(main, R.id.recycler_view));

        Film film = AppDriver.film("Alien");
        Activity filmScreen = AppDriver.open(new Intent(main, FilmActivity.class).putExtra("film", film.getImdbID()));
        // The favourite is added from the film screen's options menu, not from the tab itself.
        shadowOf(filmScreen).clickMenuItem(R.id.action_add_favourite);
        AppDriver.idle();
        // Switching away and back is what makes the favourites tab show the new entry.
        AppDriver.click(main, R.id.action_map);
        AppDriver.click(main, R.id.action_favourites);
        assertFalse(AppDriver.shown(main, R.id.empty_view));
        assertEquals(1, items(main, R.id.recycler_view));
        // A change to the film's data leaves it on the tab once.
        AppDriver.location(film, "Nostromo dock", 51.5, -0.1);
        // Still one row after the film gains a location, so an update does not add the film a
        // second time.
        assertEquals(1, items(main, R.id.recycler_view));
    }

    @Test
    public void profileTabShowsListsChangesPhotoAndOpensSettings() throws Exception {
        Activity main = AppDriver.signUp("Ada");
        String uid = App.getInstance().firebaseUser.getUid();
        AppDriver.click(main, R.id.action_profile);
        assertEquals("Ada", text(main, R.id.usernameText));
        // A new user has added no photos, so the count reads "0" and both placeholders show.
        assertEquals("0", text(main, R.id.numberPhotoAddedText));
        assertTrue(AppDriver.shown(main, R.id.noLocationView));
        assertTrue(AppDriver.shown(main, R.id.noImageView));

        Film film = AppDriver.film("Alien");
        FilmLocation location = AppDriver.location(film, "Nostromo dock", 51.5, -0.1);
        photo(location, film, "en", "The dock at dusk");
        AppDriver.click(main, R.id.action_map);
        AppDriver.click(main, R.id.action_profile);
        assertEquals("1", text(main, R.id.numberPhotoAddedText));
        // The location count is 1 because AppDriver.location records the location for the
        // signed-in user.
        assertEquals("1", text(main, R.id.locationAddedNumberText));
        assertFalse(AppDriver.shown(main, R.id.noLocationView));
        assertEquals(1, items(main, R.id.recycler_view_locations));
        assertEquals(1, items(main, R.id.recycler_view_photos));
        RecyclerView photos = main.findViewById(R.id.recycler_view_photos);
        // Measure and layout are needed before the list has a child view that can be tapped.
        photos.measure(0, 0);
        photos.layout(0, 0, 1000, 1000);
        photos.getChildAt(0).performClick();
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // Tapping the first photo opens the gallery with position 0 as an extra.
        assertEquals(0, gallery.getIntExtra("position", -1));

        // Storage-read permission is granted up front so that tapping the avatar goes straight to
        // the change-photo dialog in this run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.click(main, R.id.imgUser);
        // The dialog fragment is found by its tag, and its AlertDialog holds both the change
        // button and the positive button.
        AlertDialog dialog = (AlertDialog) ((DialogChangeUserPhotoFragment) fragments(main).findFragmentByTag("Change User Photo")).getDialog();
        dialog.findViewById(R.id.changePhotoButton).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(PhotosTest.picture("me.png")));
        // The picked picture is saved only when the dialog's positive button is pressed; the two
        // idle passes let the upload and the record write finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        AppDriver.idle();
        String userImage = (String) AppDriver.read("users/" + uid + "/userImage");
        // The stored image name starts with the uid and a hyphen. The file is kept under
        // user_profile_image with ".jpg" appended to that name.
        assertTrue(userImage.startsWith(uid + "-"));
        assertTrue(App.getInstance().fc.refStorage.child("user_profile_image").child(userImage + ".jpg")
                .getBytes(1 << 20).isSuccessful());

        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        // The toolbar's settings item opens SettingsActivity.
        assertTrue(AppDriver.next(main) instanceof SettingsActivity);
    }

    @Test
    public void anotherUsersPageShowsTheirListsWithoutSettings() {
        AppDriver.signUp("Ada");
        String ada = App.getInstance().firebaseUser.getUid();
        Film film = AppDriver.film("Alien");
        // The photo also creates a real location for the first user, which is the one row expected
        // on her page.
        photo(AppDriver.location(film, "Nostromo dock", 51.5, -0.1), film, "en", "The dock at dusk");
        // A location of hers whose data is gone is passed over.
        App.getInstance().fc.refUsers.child(ada).child("locationsAdded").child("gone").child(film.getImdbID()).setValue(true);
        AppDriver.reset();
        // A second user is signed in, so the page below belongs to someone else.
        Activity main = AppDriver.signUp("Bea");

        Activity page = AppDriver.open(new Intent(main, UserPageActivity.class).putExtra("user", ada));
        assertEquals("Ada", text(page, R.id.usernameText));
        // Only the location with stored data is listed; the dangling entry written above is not
        // counted.
        assertEquals(1, items(page, R.id.recycler_view_locations));
        RecyclerView locations = page.findViewById(R.id.recycler_view_locations);
        locations.measure(0, 0);
        locations.layout(0, 0, 1000, 1000);
        assertEquals("Nostromo dock", ((TextView) locations.getChildAt(0).findViewById(R.id.description)).getText().toString());
        assertEquals(1, items(page, R.id.recycler_view_photos));
        // The settings item is hidden on another user's page.
        assertFalse(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_settings).isVisible());
        AppDriver.click(page, R.id.imgUser);
        // Tapping another user's avatar opens no change-photo dialog.
        assertNull(fragments(page).findFragmentByTag("Change User Photo"));
    }

    @Test
    public void settingsTabSetsMapTypeAtOnceAndPasswordForSignedInUsers() {
        Activity login = AppDriver.start();
        // An anonymous sign-in has no password, so the password preference is hidden.
        AppDriver.click(login, R.id.loginAnonymously);
        Activity main = AppDriver.next(login);
        AppDriver.click(main, R.id.action_settings);
        assertFalse(settings(main).findPreference("password").isVisible());

        AppDriver.reset();
        String email = AppDriver.newEmail();
        // A fresh email with a known password is used so that the old and new passwords can be
        // checked at login.
        main = AppDriver.signUp(AppDriver.start(), "Ada", email, "secret123");
        // The map arrives in a callback, and an anonymous class can only write to an effectively
        // final holder, hence the one-slot array.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        AppDriver.click(main, R.id.action_settings);
        // The mapType preference opens a list dialog; the item at index 1 is expected to be the
        // satellite type.
        settings(main).findPreference("mapType").performClick();
        AppDriver.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        AppDriver.idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, App.getInstance().getMapType());
        // The map already on screen switches type at once, without being recreated.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());

        changePassword(main, "newsecret1", "newsecret2");
        // Different entries in the two password fields are refused with a toast, and the password
        // stays unchanged.
        assertEquals(main.getString(R.string.password_not_equal), ShadowToast.getTextOfLatestToast());
        changePassword(main, "newsecret1", "newsecret1");

        // The login screen is opened with alreadyIn set while the user is signed in. The old
        // password fails with a snackbar; the new one logs in and the screen finishes.
        login = AppDriver.open(new Intent(main, LoginActivity.class).putExtra("alreadyIn", true));
        AppDriver.type(login, R.id.emailLoginText, email);
        AppDriver.type(login, R.id.loginPassword, "secret123");
        AppDriver.click(login, R.id.getstarted);
        assertEquals(login.getString(R.string.login_failed), AppDriver.snackbar(login));
        AppDriver.type(login, R.id.loginPassword, "newsecret1");
        AppDriver.click(login, R.id.getstarted);
        assertTrue(login.isFinishing());
    }

    /**
     * Opens the password dialog from the settings fragment, fills both fields and confirms. The
     * main activity must already be on the settings tab, because settings() looks up the fragment
     * there.
     */
    private static void changePassword(Activity main, String password, String repeat) {
        settings(main).findPreference("password").performClick();
        AppDriver.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        ((EditText) dialog.findViewById(R.id.password_repeat)).setText(repeat);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    private static PreferenceFragmentCompat settings(Activity main) {
        // The settings tab places a PreferenceFragmentCompat in the framelayout container; on any
        // other tab this cast or a later call fails.
        return (PreferenceFragmentCompat) fragments(main).findFragmentById(R.id.framelayout);
    }

    private static FragmentManager fragments(Activity activity) {
        // Only works for AppCompatActivity subclasses, since the support fragment manager is
        // needed.
        return ((AppCompatActivity) activity).getSupportFragmentManager();
    }

    private static int items(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // The list is checked for visibility first, so a hidden list with stale items cannot pass
        // as a count.
        assertTrue(list.isShown());
        return list.getAdapter().getItemCount();
    }
}
