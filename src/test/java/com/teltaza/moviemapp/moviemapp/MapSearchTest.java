/*
 * Runs a signed-up user's map tab against seeded film locations and reads GoogleMap internals by
 * reflection: the marker list, the registered marker click listener and each marker's icon
 * resource. search moves the camera to a centre and zoom and then taps search_button. cards lists
 * the FilmLocation behind each page of the ViewPager, so tests can compare cards with markers.
 * east places a location a given number of kilometres east of a centre, letting tests set
 * distances against the search radius. Results load asynchronously, so checks wait through
 * AppDriver.await or idle the looper before reading.
 */
package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.storage.StorageReference;
import com.teltaza.moviemapp.moviemapp.activities.LocationActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.controllers.ImageController;
import com.teltaza.moviemapp.moviemapp.fragments.MapLocationsFragment;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.LocationImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The map search from the user's position, its markers and cards, and a location card. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

    /**
     * Both location permissions; the test compares them as a set, so the order of the request does
     * not matter.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Before
    public void setUp() {
        AppDriver.reset();
    }

    @Test
    public void mapStartsAtUserAndSearchKeepsMarkersAndCardsInStep() {
        Context app = RuntimeEnvironment.getApplication();
        // Saves satellite as the map type before sign-up, so the map reads it when it is created.
        app.getSharedPreferences(app.getString(R.string.preference_file_key), Context.MODE_PRIVATE).edit()
                .putInt("mapType", GoogleMap.MAP_TYPE_SATELLITE).commit();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.8986);
        here.setLongitude(12.4769);
        // Gives the GPS provider a last known position near Rome; the camera should move there
        // once permission is granted.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        Activity main = AppDriver.signUp("Gina");
        GoogleMap map = map(main);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        // The search button stays hidden until the location permission is granted.
        assertFalse(AppDriver.shown(main, R.id.search_button));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(new HashSet<>(Arrays.asList(LOCATION)), new HashSet<>(Arrays.asList(asked.requestedPermissions)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Robolectric records the permission request without answering it, so the test grants both
        // permissions and delivers the result to the activity itself.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        AppDriver.idle();
        assertEquals(new LatLng(41.8986, 12.4769), map.getCameraPosition().target);
        assertTrue(AppDriver.shown(main, R.id.search_button));

        Film film = AppDriver.film("Roman Holiday");
        FilmLocation colosseum = AppDriver.location(film, "Colosseum", 41.8902, 12.4922);
        FilmLocation mouth = AppDriver.location(film, "Mouth of Truth", 41.8881, 12.4814);
        // Tower Bridge lies far from the Rome centre, so it must get neither a card nor a marker.
        FilmLocation london = AppDriver.location(film, "Tower Bridge", 51.5055, -0.0754);
        AppDriver.click(main, R.id.search_button);
        AppDriver.await(() -> cards(main).containsAll(Arrays.asList(colosseum, mouth)));
        assertFalse(cards(main).contains(london));
        assertNotNull(marker(map, colosseum));
        assertNotNull(marker(map, mouth));
        assertNull(marker(map, london));
        assertTrue(AppDriver.shown(main, R.id.viewpager));

        ViewPager pager = main.findViewById(R.id.viewpager);
        // Tapping a marker makes its card the current page and gives only that marker the selected
        // icon.
        tap(map, marker(map, mouth));
        assertEquals(mouth, cards(main).get(pager.getCurrentItem()));
        assertEquals(R.drawable.location_marker_selected, icon(marker(map, mouth)));
        assertEquals(R.drawable.location_marker, icon(marker(map, colosseum)));

        // Swiping the pager works the other way: the card's marker turns selected and the camera
        // centres on its location.
        pager.setCurrentItem(cards(main).indexOf(colosseum));
        AppDriver.idle();
        assertEquals(R.drawable.location_marker_selected, icon(marker(map, colosseum)));
        assertEquals(R.drawable.location_marker, icon(marker(map, mouth)));
        assertEquals(colosseum.getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void searchRadiusFollowsTheVisibleRegionUpTo50Km() {
        Activity main = AppDriver.signUp("Pia");
        Film film = AppDriver.film("Sahara");
        LatLng centre = new LatLng(15.5, 19.5);
        // Locations 1, 8, 40 and 60 km east. At zoom 6 the visible region is wide, so the 50 km
        // cap decides and keeps 1, 8 and 40. At zoom 14 only the 1 km one is inside the region.
        FilmLocation km1 = east(film, centre, 1), km8 = east(film, centre, 8), km40 = east(film, centre, 40);
        east(film, centre, 60);
        GoogleMap map = map(main);
        search(main, map, centre, 6);
        AppDriver.await(() -> cards(main).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(km1, km8, km40)), new HashSet<>(cards(main)));

        search(main, map, centre, 14);
        AppDriver.await(() -> cards(main).size() == 1);
        assertEquals(Arrays.asList(km1), cards(main));
    }

    @Test
    public void cardsComeInBatchesOfTwenty() {
        Activity main = AppDriver.signUp("Bea");
        Film film = AppDriver.film("Patagonia");
        LatLng centre = new LatLng(-45.5, -70.5);
        List<FilmLocation> spots = new ArrayList<>();
        for (int i = 0; i < 45; i++) {
            // 45 locations from 0 to 8.8 km east in 0.2 km steps, all within range at zoom 6.
            spots.add(east(film, centre, i * 0.2));
        }
        GoogleMap map = map(main);
        search(main, map, centre, 6);
        AppDriver.await(() -> markers(map).size() == 45);
        // All 45 markers are placed at once, while the pager starts with 19 cards.
        assertEquals(19, cards(main).size());

        ViewPager pager = main.findViewById(R.id.viewpager);
        // Moving near the end of the loaded cards brings in the next batch, which takes the pager
        // to 39 cards.
        pager.setCurrentItem(17);
        // A second swipe before the batch is in adds no card twice.
        pager.setCurrentItem(18);
        AppDriver.await(() -> cards(main).size() == 39);
        List<FilmLocation> shown = cards(main);
        // Picks a location that has a marker but no card yet. Tapping its marker must still bring
        // its card to the current page.
        FilmLocation later = spots.stream().filter(l -> !shown.contains(l)).findFirst().get();
        tap(map, marker(map, later));
        assertEquals(later, cards(main).get(pager.getCurrentItem()));
        AppDriver.await(() -> cards(main).size() == 45);
        assertEquals(new HashSet<>(spots), new HashSet<>(cards(main)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardShowsLocationAndOpensIt() {
        Activity main = AppDriver.signUp("Lia");
        Film first = AppDriver.film("First"), second = AppDriver.film("Second");
        LatLng centre = new LatLng(-20.5, 57.5);
        FilmLocation stairs = east(first, centre, 1), bare = east(first, centre, 2);
        // Adding stairs to a second film makes its card count 2 films.
        new FilmController().addLocationTofilm(second, stairs);
        image(stairs, "poor.png", 1, Color.BLUE);
        // Of the two photos, the one voted 5 is red; the card waiting for red shows it picks the
        // best-voted photo.
        image(stairs, "best.png", 5, Color.RED);
        GoogleMap map = map(main);
        search(main, map, centre, 12);
        AppDriver.await(() -> cards(main).size() == 2);

        tap(map, marker(map, stairs));
        assertEquals(stairs.getLabel(), text(card(main, stairs), R.id.nameLocation));
        assertEquals("2 " + main.getString(R.string.number_films_filmed_in_this_location), text(card(main, stairs), R.id.numberFilms));
        assertEquals("", text(card(main, stairs), R.id.addressLocation));
        AppDriver.await(() -> pixel(card(main, stairs)) == Color.RED);

        tap(map, marker(map, bare));
        // A location with no photos shows no_image_available; the test compares a pixel at (10,
        // 10) with the decoded resource.
        int noImage = BitmapFactory.decodeResource(main.getResources(), R.drawable.no_image_available).getPixel(10, 10);
        AppDriver.await(() -> pixel(card(main, bare)) == noImage);

        card(main, stairs).findViewById(R.id.card_view).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());
        // The card's click opens LocationActivity with the location key in the "location" extra.
        assertEquals(stairs.getKey(), intent.getStringExtra("location"));

        // Leaving the tab while the card's photos are still being read.
        main.findViewById(R.id.search_button).performClick();
        // Tapping search reloads the cards. The loop runs up to 100 main looper tasks until the
        // stairs card is back, then leaves the tab while its photos may still be loading.
        for (int i = 0; i < 100 && !cards(main).contains(stairs); i++) shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(cards(main).contains(stairs));
        AppDriver.click(main, R.id.action_search);
    }

    private static FilmLocation east(Film film, LatLng centre, double km) {
        // One degree of longitude spans about 111.32 km times cos(latitude). At latitude 15.5, cos
        // ≈ 0.9636, so 1 km ≈ 1 / 107.27 ≈ 0.00932 degrees. The label gets the km as a double, for
        // example "Sahara 8.0".
        double lng = centre.longitude + km / (111.32 * Math.cos(Math.toRadians(centre.latitude)));
        return AppDriver.location(film, film.getTitle() + " " + km, centre.latitude, lng);
    }

    /** A photo of the location, stored as a picture of one colour and voted by the signed-in user. */
    private static void image(FilmLocation location, String name, int vote, int colour) {
        LocationImage image = new LocationImage();
        // The key ends with the vote, so the two photos of one location get different keys.
        image.setKey(location.getKey() + "-" + vote);
        image.setIdLocation(location.getKey());
        image.setIdUser(App.getInstance().firebaseUser.getUid());
        image.setName(name);
        new ImageController().saveImageLocation(image);
        new ImageController().AddVoteToImage(image, vote);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Fills the 8×8 bitmap with one colour so any pixel read from it identifies the photo. PNG
        // is lossless, so the colour survives the upload.
        bitmap.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ((StorageReference) App.getInstance().getRefLocationImage(image)).putBytes(png.toByteArray());
        // Lets the queued saves and upload run before the next step.
        AppDriver.idle();
    }

    private static void search(Activity main, GoogleMap map, LatLng centre, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom));
        // Idles so the camera has settled before the search reads the visible region.
        AppDriver.idle();
        AppDriver.click(main, R.id.search_button);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private static int pixel(View card) {
        Drawable photo = ((ImageView) card.findViewById(R.id.photoLocation)).getDrawable();
        // Returns 0 while no photo is set, so await keeps polling. Otherwise it reads the centre
        // pixel (4, 4) of the 8×8 picture.
        return photo == null ? 0 : ((BitmapDrawable) photo).getBitmap().getPixel(4, 4);
    }

    /** The view of a location's card (the pager may have rebuilt it since). */
    private static View card(Activity main, FilmLocation location) {
        // Looks up the card by the location's current index, since batches and reloads can change
        // the pages.
        return pages(main).getItem(cards(main).indexOf(location)).getView();
    }

    private static GoogleMap map(Activity main) {
        // A one-element array lets the callback hand the map out. After the idle it holds the map,
        // or null if the callback never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppDriver.idle();
        return map[0];
    }

    private static FragmentPagerAdapter pages(Activity main) {
        return (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter();
    }

    private static List<FilmLocation> cards(Activity main) {
        List<FilmLocation> cards = new ArrayList<>();
        for (int i = 0; i < pages(main).getCount(); i++) {
            cards.add(((MapLocationsFragment) pages(main).getItem(i)).getFilmLocation());
        }
        return cards;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(GoogleMap map) {
        return (List<Marker>) field(map, "markers");
    }

    /**
     * Matches markers to locations by exact position and returns the first match, or null when no
     * marker sits there.
     */
    private static Marker marker(GoogleMap map, FilmLocation location) {
        for (Marker marker : markers(map)) {
            if (marker.getPosition().equals(location.getPosition())) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Calls the click listener the app registered on the map directly, then idles so the pager and
     * icons update.
     */
    private static void tap(GoogleMap map, Marker marker) {
        ((GoogleMap.OnMarkerClickListener) field(map, "markerClickListener")).onMarkerClick(marker);
        AppDriver.idle();
    }

    private static int icon(Marker marker) {
        // Reads the resource id stored in the marker's icon descriptor.
        return (Integer) field(field(marker, "icon"), "resourceId");
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses. Any reflection
     * failure becomes an AssertionError, so the test fails.
     */
    private static Object field(Object of, String name) {
        try {
            Field field = of.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

}
