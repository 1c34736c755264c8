package com.minotra.yunxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.minotra.yunxx.server.Server;
import com.minotra.yunxx.ui.activity.MainActivitys;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Runs the app as a user would, under Robolectric: starts the backend stand-in on a loopback
 * port, points the app at it, launches MainActivitys and follows the activities it starts and
 * finishes (results included). Used by the tests and by the start command (Launch).
 */
public class AppDriver {
    public final Server server;
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Integer> requestCodes = new ArrayDeque<>();
    /** Intents the app started that no activity of its own answers (dial, share, camera...). */
    public final List<Intent> outside = new ArrayList<>();

    public AppDriver() {
        try {
            server = Server.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        System.setProperty("yunxx.base", server.base);
        // one JVM runs every test: no sticky event of an earlier one may reach this app
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
    }

    /** The app as a user who agreed before and logged in with this phone (seeded password 123456). */
    public static AppDriver launchSignedIn(String mobile) {
        AppDriver driver = new AppDriver();
        driver.signIn(mobile, "123456");
        driver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivitys.class));
        return driver;
    }

    /** Logs in at the server and stores the session as LoginActivity does. */
    public void signIn(String mobile, String password) {
        try (okhttp3.Response r = OkGo.getInstance().getOkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.base + "api/login")
                .post(new okhttp3.FormBody.Builder().add("mobile", mobile).add("password", password).build())
                .build()).execute()) {
            org.json.JSONObject data = new org.json.JSONObject(r.body().string()).getJSONObject("data");
            com.garriro.network.utils.SPUtils sp = com.garriro.network.utils.SPUtils.getInstance();
            sp.put("start", true);
            sp.put("token", data.getString("token"));
            sp.put("user_id", String.valueOf(data.getInt("user_id")));
            sp.put("mobile", data.getString("mobile"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static AppDriver launch() {
        AppDriver driver = new AppDriver();
        driver.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivitys.class));
        return driver;
    }

    public void start(Intent intent) {
        open(intent, -1);
        settle();
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.push(requestCode);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper until the app's requests have been answered and its screens settle. */
    public void settle() {
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = follow();
            boolean busy = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0;
            quiet = changed || busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens what the top activity started, closes what finished. */
    private boolean follow() {
        boolean changed = false;
        Activity top = top();
        if (top == null) return false;
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        if (started != null) {
            Intent intent = started.intent;
            if (intent.getComponent() != null && isOwn(intent)) {
                open(intent, started.requestCode);
            } else {
                outside.add(intent);
            }
            changed = true;
        } else if (top.isFinishing() || top.isDestroyed()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.pop();
            int resultCode = shadow.getResultCode();
            Intent data = shadow.getResultIntent();
            if (!top.isDestroyed()) done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity back = top();
                if (requestCode >= 0) shadowOf(back).receiveResult(
                        new Intent().setClassName(back, top.getClass().getName()), resultCode, data);
                stack.peek().restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    private static boolean isOwn(Intent intent) {
        try {
            Class.forName(intent.getComponent().getClassName());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The root views on screen, the top one last (activity, dialogs, popups). */
    public static List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name);
            if (v != null && v.isShown()) roots.add(v);
        }
        // activities' windows lie below their dialogs and popups, whenever these were added
        roots.sort((a, b) -> Boolean.compare(!isBase(a), !isBase(b)));
        return roots;
    }

    private static boolean isBase(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /** The view with this id name, looked for from the top window down. */
    public View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = id == 0 ? null : roots.get(i).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = withText(roots.get(i), idName);
            if (v != null) return v;
        }
        throw new AssertionError("no view " + idName + " on screen:\n" + screenText());
    }

    private static View withText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = withText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the view with this id name (or, failing that, the view showing this text). */
    public void click(String idName) {
        find(idName).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    public void back() {
        List<View> roots = roots();
        View root = roots.get(roots.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Every text on screen, window by window, the top one last. */
    public static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View root : roots()) {
            out.append("[window ").append(root.getContext().getClass().getSimpleName()).append("]\n");
            texts(root, out);
        }
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                String id = "";
                try {
                    if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId());
                } catch (android.content.res.Resources.NotFoundException e) {
                    // an id made in code
                }
                out.append("  ").append(id.isEmpty() ? "" : "#" + id + " ")
                        .append(v instanceof EditText && t.getText().length() == 0 ? "[" + s + "]" : s)
                        .append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
    }

    public void stop() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> c = stack.pop();
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        server.stop();
    }
}
