package com.ixvoza.vis.meincallya;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvoza.vis.mcare.network.RequestManager;
import com.ixvoza.vis.mcare.storage.SharedPreferencesManager;
import com.ixvoza.vis.meincallya.view.activity.HomeBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric as its host does: it opens the launcher activity that the package
 * manager resolves from the manifest, idles the main looper, opens every activity and runs every
 * service the app starts. Used by the start command (AppStart) and the tests.
 */
public class AppRunner {

    private static final long STEP_MS = 50;

    public final List<Activity> activities = new ArrayList<>();

    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /** The activity in front, the one resumed last. */
    private Activity resumed;

    /** Activities started for a result, until they finish: the intent that started each, and its starter. */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    private final Map<Activity, Activity> starters = new HashMap<>();

    public Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // A start is a new process: no request refused in an earlier run waits to be sent again.
        RequestManager.getInstance().getFailedRequests().clear();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
        main.setClassName(context, launcher.activityInfo.name);
        return start(main);
    }

    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // As the host does, the activity in front is paused and stopped under the new one.
            if (resumed != null && !resumed.isFinishing()) {
                controllers.get(resumed).pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            resumed = controller.get();
            controllers.put(resumed, controller);
            activities.add(resumed);
            return resumed;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Advances the app's clock by the given time in small steps. Each step also waits a little
     * real time, so replies of the servers (delivered by Volley's threads) arrive, and draws a
     * frame.
     */
    public void run(long millis) {
        for (long t = 0; t < millis; t += STEP_MS) {
            try {
                Thread.sleep(STEP_MS / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            runServices();
            for (Activity activity : new ArrayList<>(activities)) {
                if (!activity.isFinishing()) {
                    drawFrame(activity.getWindow().getDecorView());
                }
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                    // The lists of started activities are the process's: the starter is the top activity.
                    ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
                    Activity starter = current();
                    Activity started = start(next);
                    if (request != null && request.intent == next && request.requestCode >= 0) {
                        forResult.put(started, next);
                        starters.put(started, starter);
                    }
                }
            }
            deliverResults();
            resumeBelowFinished();
        }
    }

    /** Hands the result of each finished activity that was started for one to its starter, as the system does. */
    private void deliverResults() {
        for (Activity activity : new ArrayList<>(forResult.keySet())) {
            if (activity.isFinishing()) {
                shadowOf(starters.remove(activity)).receiveResult(forResult.remove(activity),
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
        }
    }

    /** When the activity in front finishes, it is destroyed and the one below it comes back. */
    private void resumeBelowFinished() {
        Activity top = current();
        if (top != null && top != resumed && resumed.isFinishing()) {
            controllers.get(resumed).pause().stop().destroy();
            controllers.get(top).restart().resume();
            resumed = top;
        }
    }

    /** Creates and starts the services the app starts, and destroys those it stops. */
    private void runServices() {
        ShadowApplication host = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            services.get(name).withIntent(intent).startCommand(0, services.size());
        }
        while ((intent = host.getNextStoppedService()) != null) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /**
     * Draws the window as a device draws a frame. Robolectric draws nothing by itself, so without
     * this, scrolling animations such as the drawer's opening and closing never move on.
     */
    private static void drawFrame(View decor) {
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Runs the app until done holds, at most 30 s of app time. */
    public void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            run(100);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError(what + " not reached: " + describe(current()));
        }
    }

    /** Starts the app on Wi-Fi, logs the number in through the login popup's manual login and waits for home. */
    public HomeBaseActivity login(String number, String password) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        launch();
        await("login popup", () -> popup() != null && popup().getContentView().findViewById(R.id.open_manual_login) != null);
        View form = popup().getContentView();
        form.findViewById(R.id.open_manual_login).performClick();
        ((TextView) form.findViewById(R.id.login_internet_msisdn_edit_text)).setText(number);
        ((TextView) form.findViewById(R.id.login_internet_password_edit_text)).setText(password);
        form.findViewById(R.id.login_internet_button).performClick();
        await("home of " + number, () -> current() instanceof HomeBaseActivity
                && texts(current().getWindow().getDecorView()).toString().contains(number.substring(4)));
        return (HomeBaseActivity) current();
    }

    /** Starts the app with the measurement terms already seen and lets home load. */
    public Activity startHome() {
        new SharedPreferencesManager(RuntimeEnvironment.getApplication()).saveBoolean("net_perform_learned", true);
        launch();
        run(6000);
        return current();
    }

    /** Opens the drawer and taps the row of a section, as the user does. */
    public void select(Activity home, int position) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        run(600);
        ((ViewGroup) home.findViewById(R.id.navigation_drawer_items)).getChildAt(position).performClick();
        run(3000);
    }

    /** The first fragment of the type in an activity, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The activity started last that is not finishing, or null. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The popup window shown last, while it is showing. */
    public static PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    /** The dialog shown last, while it is showing. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** What an activity shows: its class, its visible fragments, texts, popup and dialog. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments == null ? new ArrayList<Fragment>() : fragments) {
                if (fragment != null && fragment.isVisible()) {
                    out.append(" / ").append(fragment.getClass().getSimpleName());
                }
            }
        }
        out.append("\n  texts: ").append(texts(activity.getWindow().getDecorView()));
        if (popup() != null) {
            out.append("\n  popup: ").append(texts(popup().getContentView()));
        }
        if (dialog() != null) {
            out.append("\n  dialog: ").append(texts(dialog().getWindow().getDecorView()));
        }
        return out.toString();
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
