package com.brivebex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Looper;
import android.view.View;

import com.brivebex.activity.HomeActivity;
import com.brivebex.activity.SplashActivity;
import com.brivebex.api.ApiController;
import com.brivebex.utils.SharedPrefHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Runs the app in Robolectric against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer backend;

    /** Robolectric's Geocoder knows no places: this one puts every point in New York, US. */
    @Implements(Geocoder.class)
    public static class NewYorkGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality("New York");
            address.setCountryCode("US");
            return List.of(address);
        }
    }

    @Before
    public void startBackend() throws IOException {
        useBackend(BackendServer.start(0));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Restarts the backend from the seed with one text replaced. */
    protected void restartBackendWithSeed(String from, String to) throws IOException {
        backend.stop();
        Path seed = Files.createTempFile("seed", ".json");
        Files.writeString(seed, Files.readString(Path.of("stubs/backend/seed.json")).replace(from, to));
        useBackend(BackendServer.start(0, seed));
    }

    private void useBackend(BackendServer server) {
        backend = server;
        System.setProperty(ApiController.BASE_URL_SETTING, server.baseUrl());
        System.setProperty(ApiController.GOOGLE_URL_SETTING, server.baseUrl());
        System.setProperty(ApiController.GEOLOCATION_URL_SETTING, server.baseUrl());
    }

    /** Calls the backend with the stored token, as the app would; returns its JSON answer. */
    protected JsonObject call(String method, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(backend.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        String token = SharedPrefHelper.getPref(RuntimeEnvironment.getApplication(), "AuthToken", null);
        if (token != null) request.header("Authorization", token);
        try (Response r = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject();
        }
    }

    /** Signs the seed's user in at the backend and stores the token as the app does. */
    protected void signIn() throws IOException {
        JsonObject session = call("POST", "login", "{\"email\":\"jane.doe@example.com\",\"password\":\"Access2024\"}");
        SharedPrefHelper.putPref(RuntimeEnvironment.getApplication(), "AuthToken", "Bearer " + session.getAsJsonObject("data").get("token").getAsString());
    }

    /** The number on the Notifications tab's badge. */
    protected static int badge(HomeActivity home) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(home, "badge"), "badgeNumber");
    }

    /** Clicks and lets the main looper run, so ButterKnife's debounce lets the next click through. */
    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Runs the main looper, its clock moving on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        RuntimeException notYet = null;
        while (true) {
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) { // e.g. a row not laid out yet
                notYet = e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out", notYet);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStartedActivity() {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next activity the app starts, past the system's permission dialogs. */
    protected static Intent nextStartedScreen() {
        Intent intent;
        do intent = nextStartedActivity(); while ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Binds every row of the list through its adapter and reads its text. */
    @SuppressWarnings("unchecked")
    protected static List<String> rows(RecyclerView list, int textId) {
        waitUntil(() -> list.getAdapter() != null);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            names.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Starts the app from its splash (update check, master data into Realm); returns the screen it opens. */
    protected static Intent startFromSplash() {
        launch(SplashActivity.class, new Intent());
        return nextStartedScreen();
    }
}
