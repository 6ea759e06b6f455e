package com.telravel.wings.sdkyfy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telravel.sdk.SdkApi;
import com.telravel.sdk.events.BaseEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import standin.StandInServers;

/**
 * The example: plays the Unity game's part under Robolectric (the Android host here). It starts the
 * stand-in servers, launches YfyMainActivity with the real Application, builds a YfyChannel, calls
 * SdkApi.Init, then runs a script of game events and a user's hand on the screen, printing every
 * message Unity receives.
 *
 * Script lines (# starts a comment):
 *   config FIELD VALUE   a YfyChannelConfig field, before the first event (Name, GameCode, ...)
 *   event KEY [JSON]     SdkApi.OnEvent(KEY, JSON)
 *   type ID TEXT         types TEXT into the view with that id name
 *   click ID             clicks the view with that id name
 *   back                 presses the back key
 *   screen               prints what the screen shows
 *   wait MS              lets MS milliseconds pass
 *
 * mvn -q test -Dtest=UnityHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.script=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /** The activities on screen, bottom first, with the request code each was started for. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final YfyChannelConfig config = new YfyChannelConfig();
    private int toastsSeen;
    public StandInServers servers;

    @Test
    public void run() throws Exception {
        String script = System.getProperty("host.script");
        List<String> lines = script == null ? List.of("event Init {}", "screen")
                : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        start();
        try {
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                step(line);
            }
        } finally {
            servers.stop();
        }
    }

    /** Starts the servers and the game's activity, with the channel config from the settings. */
    public void start() throws Exception {
        Properties settings = new Properties();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("u8_developer_config.properties")) {
            settings.load(in);
        }
        servers = StandInServers.start();
        Application app = RuntimeEnvironment.getApplication();
        // Android makes the manifest's content providers at start, and a service that is bound
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_SERVICES);
        for (ProviderInfo provider : pkg.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        for (ServiceInfo service : pkg.services) {
            Service created = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class)).create().get();
            Intent bind = new Intent().setComponent(new ComponentName(app, service.name));
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), created.onBind(bind));
        }
        // the device is on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        config.Name = "yfy";
        config.GameCode = settings.getProperty("GAME_CODE", "");
        // the game's own keys, which it passes to YFYPlatform.init
        config.ClientSecret = "wings-client-secret";
        config.AppKey = "wings-app-key";
        config.DefaultLanguage = "zh";
        config.DefaultCountry = "CN";
        config.DefaultCurrency = "CNY";
        stack.add(Robolectric.buildActivity(YfyMainActivity.class).setup());
        requestCodes.add(-1);
        settle(500);
    }

    public void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 3);
        switch (parts[0]) {
            case "config":
                YfyChannelConfig.class.getField(parts[1]).set(config, parts.length > 2 ? parts[2] : "");
                return;
            case "event":
                event(parts[1], parts.length > 2 ? parts[2] : "");
                break;
            case "type":
                TextView field = (TextView) find(parts[1]);
                field.setText(parts.length > 2 ? parts[2] : "");
                break;
            case "click":
                find(parts[1]).performClick();
                break;
            case "back":
                back();
                break;
            case "screen":
                System.out.print(screen());
                return;
            case "wait":
                settle(Long.parseLong(parts[1]));
                return;
            default:
                throw new IllegalArgumentException("unknown command: " + line);
        }
        settle(1500);
    }

    public YfyChannel channel;

    public void event(String key, String json) throws Exception {
        if (channel == null) {
            Activity main = stack.get(0).get();
            channel = new YfyChannel(main, config);
            SdkApi.Init(main, channel, new BaseEventListener[0]);
        }
        SdkApi.OnEvent(key, json);
    }

    public void back() {
        Object top = topWindow();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (top instanceof Dialog) {
                ((Dialog) top).dispatchKeyEvent(key);
            } else {
                ((Activity) top).dispatchKeyEvent(key);
            }
        }
    }

    /** Runs the main looper for ms of clock time while the SDK's own threads and the servers work. */
    public void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
        report();
    }

    /** Starts and finishes activities the way Android would, and hands results back. */
    private void follow() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            int requestCode = -1;
            for (ActivityController<? extends Activity> c : stack) {
                ShadowActivity.IntentForResult r = shadowOf(c.get()).peekNextStartedActivityForResult();
                if (r != null && r.intent == started) {
                    shadowOf(c.get()).getNextStartedActivityForResult();
                    requestCode = r.requestCode;
                }
            }
            ComponentName component = started.getComponent();
            if (component == null) {
                System.out.println("(asks Android to open " + started + ")");
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                stack.get(stack.size() - 1).pause();
                stack.add(Robolectric.buildActivity(type, started).setup());
                requestCodes.add(requestCode);
                System.out.println("(opens " + type.getSimpleName() + ")");
            } catch (ClassNotFoundException e) {
                System.out.println("(no activity " + component.getClassName() + ")");
            }
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            ActivityController<? extends Activity> gone = stack.remove(i);
            int requestCode = requestCodes.remove(i);
            gone.pause().stop().destroy();
            System.out.println("(closes " + activity.getClass().getSimpleName() + ")");
            Activity below = stack.get(i - 1).get();
            if (requestCode >= 0) {
                shadowOf(below).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (i == stack.size()) {
                stack.get(i - 1).resume();
            }
        }
    }

    /** Prints a toast shown since the last report (UnitySendMessage prints Unity's messages itself). */
    private void report() {
        int shown = ShadowToast.shownToastCount();
        if (shown > toastsSeen) {
            toastsSeen = shown;
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null) {
                // a toast with its own view
                StringBuilder view = new StringBuilder();
                dump(ShadowToast.getLatestToast().getView(), view);
                text = view.toString().trim();
            }
            System.out.println("(toast) " + text);
        }
    }

    /** The activity on top, as Android holds it (a test may pause and resume it: the user leaves for another app). */
    public ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private Object topWindow() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return stack.get(stack.size() - 1).get();
    }

    private static View rootOf(Object window) {
        return window instanceof Dialog ? ((Dialog) window).getWindow().getDecorView()
                : ((Activity) window).getWindow().getDecorView();
    }

    /** The view with that id name, on the topmost dialog or else the top activity. */
    public View find(String idName) {
        Object top = topWindow();
        View root = rootOf(top);
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        if (id == 0) {
            // a framework view, e.g. an alert dialog's button1
            id = root.getResources().getIdentifier(idName, "id", "android");
        }
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null && top instanceof Dialog) {
            View activityRoot = rootOf(stack.get(stack.size() - 1).get());
            view = id == 0 ? null : activityRoot.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on screen");
        }
        return view;
    }

    /** What the screen shows: the top activity, then each dialog over it, as id names and texts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity activity = stack.get(stack.size() - 1).get();
        out.append("== ").append(activity.getClass().getSimpleName()).append('\n');
        dump(activity.getWindow().getDecorView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("== dialog ").append(dialog.getClass().getSimpleName()).append('\n');
                dump(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void dump(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if ((name != null && !name.startsWith("action_bar") && !"content".equals(name)) || (text != null && !text.isEmpty())) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (name != null) {
                out.append(" #").append(name);
            }
            if (text != null && !text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), out);
            }
        }
    }
}
