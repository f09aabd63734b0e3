package com.teltaza.moviemapp.moviemapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.UploadTask;
import com.teltaza.moviemapp.moviemapp.activities.SplashActivity;
import com.teltaza.moviemapp.moviemapp.controllers.App;
import com.teltaza.moviemapp.moviemapp.controllers.FilmController;
import com.teltaza.moviemapp.moviemapp.model.Film;
import com.teltaza.moviemapp.moviemapp.model.FilmLocation;
import com.teltaza.moviemapp.moviemapp.model.MyLatLng;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does: from the launcher, through the login screen, to the screens the
 * app opens. The Firebase stand-ins keep their data for the whole test run, so every test makes its
 * own users and data.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** Runs what is due on the main thread, then lets animations and delayed posts run. */
    public static void idle() {
        // The app's own threads (one a database read) post to the main looper as they end.
        boolean waited;
        do {
            waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!thread.getClass().getName().startsWith("com.teltaza.")) continue;
                try {
                    thread.join(10000);
                    if (thread.isAlive()) throw new AssertionError(thread + " does not end");
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                waited = true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        } while (waited);
    }

    /** Lets the threads the app starts post their results (up to ten seconds), then delivers them. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ((ShadowPausedLooper) shadowOf(Looper.getMainLooper())).poll(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs out whoever an earlier test left signed in, and gives the app a bus of its own. */
    public static void reset() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            user.delete();
            idle();
        }
        App.bus = new EventBus();
    }

    /** From now on the uploads the app hands its screens on the bus fail, as on a lost connection. */
    public static void failUploads() {
        App.bus = new EventBus() {
            @Override
            public void post(Object event) {
                if (!(event instanceof UploadTask)) {
                    super.post(event);
                    return;
                }
                try {
                    Constructor<UploadTask> failed = UploadTask.class.getDeclaredConstructor(Task.class, long.class);
                    failed.setAccessible(true);
                    super.post(failed.newInstance(Tasks.forException(new IOException("connection lost")), 0L));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /** Starts the app from the launcher and returns the screen SplashActivity opens. */
    public static Activity start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return next(splash);
    }

    /** Brings up the activity that the given one started last. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /** Brings up the activity an intent names, as the system does. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String newEmail() {
        return "user" + UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Signs up a new user on the login screen; returns the MainActivity the app opens. */
    public static Activity signUp(String name) {
        return signUp(start(), name, newEmail(), "secret123");
    }

    public static Activity signUp(Activity login, String name, String email, String password) {
        click(login, R.id.changePageButton);
        type(login, R.id.usernameSignInText, name);
        type(login, R.id.emailSignInText, email);
        type(login, R.id.signinPassword, password);
        type(login, R.id.signinPasswordRepeat, password);
        click(login, R.id.signinButton);
        return next(login);
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /** A film under films/, as the search server writes it. */
    public static Film film(String title) {
        Film film = new Film();
        film.setImdbID("tt" + UUID.randomUUID().toString().substring(0, 8));
        film.setTitle(title);
        App.getInstance().fc.refFilms.child(film.getImdbID()).setValue(film);
        idle();
        return film;
    }

    /**
     * A location added to a film by the signed-in user through the app's own controllers, as
     * AddLocationActivity does (location, GeoFire index, film link, user's locationsAdded).
     */
    public static FilmLocation location(Film film, String label, double lat, double lng) {
        FilmLocation location = new FilmLocation();
        location.setKey("loc" + UUID.randomUUID().toString().substring(0, 8));
        location.addLabel("en", label);
        location.setPosition(new MyLatLng(new LatLng(lat, lng)));
        new FilmController().addLocationTofilm(film, location);
        idle();
        return location;
    }

    /** The value stored at a database path, read as the app reads it. */
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** The text of the snackbar an activity shows, or null. */
    public static String snackbar(Activity activity) {
        idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
