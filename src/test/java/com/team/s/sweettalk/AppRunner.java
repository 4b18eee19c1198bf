package com.team.s.sweettalk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.team.s.sweettalk.auth.JoinActivity;
import com.android.volley.RequestQueue;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.common.http.MyVolley;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as the phone would under Robolectric: the stub server, the app's started and bound
 * services, and the activities each screen starts.
 */
public final class AppRunner {
    private static final String[] SINGLETONS = {"com.team.s.sweettalk.common.account.AccountManager",
            "com.team.s.sweettalk.common.http.MyVolley", "com.team.s.sweettalk.common.http.image.AuthImageLoader",
            "com.team.s.sweettalk.common.image.LocalImageLoader", "com.team.s.sweettalk.location.LocationService",
            "com.team.s.sweettalk.common.http.GsonRequester"};
    private static final Map<Class<?>, Service> services = new HashMap<>();
    /** The controller of the activity that next() built last, to recreate or destroy it. */
    public static ActivityController<? extends Activity> last;

    private AppRunner() {
    }

    /** Starts the stub server and forgets every static the app kept from an earlier test. */
    public static void reset() throws Exception {
        StubServer.start();
        services.clear();
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A location fix from both providers, as a phone with GPS on gives. */
    public static void setLocation(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(LocationManager.class);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
        }
    }

    /** Runs the main looper, and the services the app started, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Takes these steps while the app's requests wait, as on a slow network, then lets them go. */
    public static void whileRequestsWait(Runnable steps) {
        RequestQueue queue = MyVolley.getInstance(app()).getRequestQueue();
        queue.stop();
        steps.run();
        shadowOf(Looper.getMainLooper()).idle();
        queue.start();
    }

    /** Runs the app for the given time, for answers that should change nothing. */
    public static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /** Does the system's part for startService: an IntentService handles the intent, any other service gets onStartCommand. */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<?> cls = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(cls)) {
                    IntentService s = (IntentService) Robolectric.buildIntentService((Class) cls, intent).create().get();
                    Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(s, intent);
                } else {
                    service(cls, intent).onStartCommand(intent, 0, 1);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The running instance of a service, created on first use as the system would. */
    public static Service service(Class<?> cls, Intent intent) {
        return services.computeIfAbsent(cls, c -> Robolectric.buildService((Class<Service>) c, intent).create().get());
    }

    /** Launches the app's launcher activity. */
    public static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Builds the activity that {@code from} started last, with its intent, and resumes it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        idleUntil(() -> {
            Intent peek = shadowOf(from).peekNextStartedActivity();
            return peek != null && cls.getName().equals(peek.getComponent().getClassName());
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (cls == MainActivity.class) {
            Bundle args = SendBirdService.makeArgs(String.valueOf(intent.getIntExtra("userSn", 0)), intent.getStringExtra("sbAccessToken"));
            Intent bind = new Intent(app(), SendBirdService.class).putExtras(args);
            Service sendBird = service(SendBirdService.class, bind);
            shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), SendBirdService.class), sendBird.onBind(bind));
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        last = controller;
        return controller.get();
    }

    /** Hands the result that {@code child} finished with back to the activity that started it. */
    public static void returnResult(Activity parent, Activity child) {
        Intent started = shadowOf(parent).getNextStartedActivityForResult().intent;
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A first start through the join screen with a valid form; returns the main screen. */
    public static MainActivity signUp(String nickname, String sex) {
        SplashActivity splash = launch();
        JoinActivity join = next(splash, JoinActivity.class);
        View form = join.getFragmentManager().findFragmentById(R.id.layout_join).getView();
        fillJoinForm(form, nickname, 3, "M".equals(sex) ? 1 : 2, true);
        form.findViewById(R.id.btn_join).performClick();
        idleUntil(join::isFinishing);
        returnResult(splash, join);
        return next(splash, MainActivity.class);
    }

    public static void fillJoinForm(View form, String nickname, int agePosition, int sexPosition, boolean agreeAll) {
        ((EditText) form.findViewById(R.id.profile_nickname)).setText(nickname);
        ((Spinner) form.findViewById(R.id.profile_old)).setSelection(agePosition);
        ((Spinner) form.findViewById(R.id.profile_sex)).setSelection(sexPosition);
        ViewGroup terms = form.findViewById(R.id.terms_of_use_set);
        for (int i = 0; i < terms.getChildCount(); i++) {
            ((CheckBox) ((ViewGroup) terms.getChildAt(i)).getChildAt(0)).setChecked(agreeAll);
        }
    }

    /** A store app that answers market: links, as on a phone with the store installed. */
    public static void installStore() {
        install(new ComponentName("com.android.vending", "Store"), Intent.ACTION_VIEW, "market");
    }

    /** An app whose activity answers this action on links of this scheme. */
    public static void install(ComponentName app, String action, String scheme) {
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
