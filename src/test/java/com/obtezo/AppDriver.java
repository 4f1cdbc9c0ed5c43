package com.obtezo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obtezo.activity.MainTabActivity;
import com.obtezo.baseclass.BaseApplication;
import com.obtezo.utils.HttpManager;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as a person would: starts an activity, lets the main looper run in step with real
 * time (the servers answer on real threads), and follows each activity the app starts.
 */
public class AppDriver {

    private static final long STEP_MS = 20;
    private static final long TIMEOUT_MS = 15000;

    public StubServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * A new default event bus for each test: an event that a thread posted to the main thread as
     * the last test ended was dropped with that test's looper, and leaves the old bus waiting for it.
     * And no gateway connection left from an earlier test's server.
     */
    public AppDriver() {
        MainTabActivity.socket = null;
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A fresh stand-in server and device gateway, with the app pointed at them. */
    public AppDriver startServer() throws Exception {
        server = StubServer.start(0, 0);
        pointAt(server.port());
        HttpManager.FISH_URL = "127.0.0.1";
        HttpManager.FISH_URL_PORT = server.gatewayPort();
        return this;
    }

    public static void pointAt(int port) {
        BaseApplication.BASE = "http://127.0.0.1:" + port + "/";
        BaseApplication.BASE_URL = BaseApplication.BASE + "api/";
    }

    /** Calls the API as another phone would, and gives the reply's JSON. */
    public String api(String method, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(BaseApplication.BASE_URL + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
            controllers.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds. */
    public void waitUntil(String what, BooleanSupplier condition) {
        for (long t = 0; t < TIMEOUT_MS; t += STEP_MS) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Runs the app until it starts an activity of this class, opening each activity it starts. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T next(Class<T> cls) {
        Activity[] reached = new Activity[1];
        List<String> seen = new ArrayList<>();
        waitUntil(cls.getSimpleName() + " (started: " + seen + ")", () -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                seen.add(intent.getComponent().getShortClassName());
                reached[0] = launch(intent);
                if (cls.isInstance(reached[0])) {
                    return true;
                }
            }
            return false;
        });
        return (T) reached[0];
    }

    /** Brings back an activity it opened (paused, stopped, restarted, resumed), as when the screens over it close. */
    public void back(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().stop().restart().resume();
            }
        }
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the toast shown last, or null. */
    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View v = ShadowToast.getLatestToast().getView();
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Ends every activity it opened (so that none stays on the event bus) and the server. */
    public void close() {
        for (ActivityController<?> c : controllers) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        if (server != null) {
            server.stop();
        }
    }
}
