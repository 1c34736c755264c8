package com.minotra.yunxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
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

import java.io.File;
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
    /** The permission requests answered, each once (the activity asking comes back on top after another's). */
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered =
            java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** Intents the app started that no activity of its own answers (dial, share, camera...). */
    public final List<Intent> outside = new ArrayList<>();
    /** The app on screen (the last one made). */
    private static AppDriver current;

    public AppDriver() {
        try {
            server = Server.start(0);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        System.setProperty("yunxx.base", server.base);
        current = this;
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
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (boolean resumed = true; !stack.isEmpty(); resumed = false) close(resumed);
        } else if (singleTask(intent)) {
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() != cls || c.get().isFinishing()) continue;
                // as Android does: what lies above it closes, it gets the intent and comes back
                if (stack.peek() == c) {
                    c.newIntent(intent);
                    return;
                }
                for (boolean resumed = true; stack.peek() != c; resumed = false) close(resumed);
                c.newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty() && top().isFinishing()) close(true);
        else if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        requestCodes.push(requestCode);
    }

    /** Destroys the top activity (launch flags or finish() before a start). */
    private void close(boolean resumed) {
        ActivityController<? extends Activity> c = stack.pop();
        requestCodes.pop();
        if (c.get().isDestroyed()) return;
        if (resumed) c.pause().stop();
        c.destroy();
    }

    private static boolean singleTask(Intent intent) {
        try {
            return org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                    intent.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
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
        // a finished activity under the top one goes at once, as on a device
        java.util.Iterator<Integer> codes = requestCodes.iterator();
        for (java.util.Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> c = it.next();
            codes.next();
            if (c != stack.peek() && c.get().isFinishing()) {
                if (!c.get().isDestroyed()) c.destroy();
                it.remove();
                codes.remove();
                changed = true;
            }
        }
        Activity top = top();
        if (top == null) return false;
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        if (asked != null && answered.add(asked)) {
            // the user allows what the app asks for
            shadowOf(top.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            changed = true;
        }
        if (started != null) {
            Intent intent = started.intent;
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                // answered above
            } else if (intent.getComponent() != null && isOwn(intent)) {
                open(intent, started.requestCode);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()) && picture != null) {
                takePicture(top, started);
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
        // activities' windows lie below their dialogs and popups, whenever these were added; only the
        // top activity's show, those of the activities under it and of closed ones don't
        java.util.Map<View, Integer> layers = new java.util.HashMap<>();
        for (View root : roots) layers.put(root, layer(root, roots));
        int top = current == null ? 0 : 2 * (current.stack.size() - 1);
        roots.removeIf(root -> layers.get(root) < top);
        roots.sort(java.util.Comparator.comparingInt(layers::get));
        return roots;
    }

    /** 2 * the depth of the window's activity in the stack, + 1 for its dialogs and popups; -1: no live activity. */
    private static int layer(View root, List<View> roots) {
        WindowManager.LayoutParams lp = root.getLayoutParams() instanceof WindowManager.LayoutParams
                ? (WindowManager.LayoutParams) root.getLayoutParams() : null;
        if (lp == null || lp.token == null || current == null) return isBase(root) ? Integer.MAX_VALUE - 1 : Integer.MAX_VALUE;
        if (lp.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && lp.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
            for (View parent : roots) {
                if (parent != root && parent.getWindowToken() == lp.token) return layer(parent, roots) | 1;
            }
            return Integer.MAX_VALUE;
        }
        int depth = current.stack.size();
        for (ActivityController<? extends Activity> c : current.stack) {
            depth--;
            if (lp.token == org.robolectric.util.ReflectionHelpers.getField(c.get(), "mToken")) return 2 * depth + (isBase(root) ? 0 : 1);
        }
        return -1;
    }

    private static boolean isBase(View root) {
        return root.getLayoutParams() instanceof WindowManager.LayoutParams
                && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
    }

    /**
     * The view with this id name, or failing that the view showing this text or hint (or the clickable
     * view around it), looked for from the top window down among the views shown, those on screen
     * first; "NAME#N" takes the N-th of them.
     */
    public View find(String idName) {
        int n = 1;
        if (idName.matches(".+#\\d+")) {
            n = Integer.parseInt(idName.substring(idName.lastIndexOf('#') + 1));
            idName = idName.substring(0, idName.lastIndexOf('#'));
        }
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        List<View> roots = roots();
        List<View> found = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) collect(roots.get(i), id, null, found);
        for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) collect(roots.get(i), 0, idName, found);
        if (found.size() >= n) return found.get(n - 1);
        throw new AssertionError("no view " + idName + (n > 1 ? " #" + n : "") + " on screen:\n" + screenText());
    }

    /** Adds the shown views of this window with this id, or else showing this text or hint, those on screen first. */
    private static void collect(View root, int id, String text, List<View> found) {
        List<View> window = new ArrayList<>();
        collectIn(root, id, text, window);
        window.sort(java.util.Comparator.comparing(v -> !v.getGlobalVisibleRect(new android.graphics.Rect())));
        found.addAll(window);
    }

    private static void collectIn(View v, int id, String text, List<View> found) {
        if (!v.isShown()) return;
        if (id != 0 && v.getId() == id) found.add(v);
        if (text != null && v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null
                && text.contentEquals(((TextView) v).getHint()))) {
            View clickable = v;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            found.add(clickable);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collectIn(g.getChildAt(i), id, text, found);
        }
    }

    /** Clicks the view with this id name (or, failing that, the view showing this text, or the link over it). */
    public void click(String idName) {
        View v;
        try {
            v = find(idName);
        } catch (AssertionError e) {
            List<View> roots = roots();
            for (int i = roots.size() - 1; i >= 0; i--) if (clickLink(roots.get(i), idName)) {
                settle();
                return;
            }
            throw e;
        }
        v.performClick();
        settle();
    }

    /** Presses and holds the view found as for click. */
    public void longClick(String idName) {
        View v = find(idName);
        while (!v.isLongClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performLongClick();
        settle();
    }

    /** Clicks the n-th item (from 1) of the top window's first list or grid, e.g. a picture of the gallery. */
    public void item(int n) {
        List<View> roots = roots();
        List<android.widget.AdapterView> lists = all(roots.get(roots.size() - 1), android.widget.AdapterView.class, new ArrayList<>());
        if (lists.isEmpty()) throw new AssertionError("no list on screen:\n" + screenText());
        android.widget.AdapterView<?> list = lists.get(0);
        list.performItemClick(list.getChildAt(n - 1 - list.getFirstVisiblePosition()), n - 1, list.getItemIdAtPosition(n - 1));
        settle();
    }

    /** Turns the n-th picker wheel (from 1) of the top window that has one to the value with this label or shown text. */
    public void wheel(int n, String text) {
        List<View> roots = roots();
        List<android.widget.NumberPicker> wheels = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0 && wheels.isEmpty(); i--) all(roots.get(i), android.widget.NumberPicker.class, wheels);
        if (wheels.size() < n) throw new AssertionError("no wheel " + n + " on screen:\n" + screenText());
        android.widget.NumberPicker wheel = wheels.get(n - 1);
        String[] labels = wheel.getDisplayedValues(); // Robolectric may keep these apart from the text shown
        EditText shown = all(wheel, EditText.class, new ArrayList<>()).get(0);
        int from = wheel.getValue();
        for (int value = wheel.getMinValue(); value <= wheel.getMaxValue(); value++) {
            wheel.setValue(value);
            if (!text.equals(labels != null ? labels[value - wheel.getMinValue()] : shown.getText().toString())) continue;
            // as a finger turns it: the listener is told
            android.widget.NumberPicker.OnValueChangeListener listener = shadowOf(wheel).getOnValueChangeListener();
            if (listener != null) listener.onValueChange(wheel, from, value);
            settle();
            return;
        }
        wheel.setValue(from);
        throw new AssertionError("wheel " + n + " shows no " + text);
    }

    /** The shown views of this type in this tree, in order. */
    private static <T> List<T> all(View v, Class<T> type, List<T> found) {
        if (!v.isShown()) return found;
        if (type.isInstance(v)) found.add(type.cast(v));
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, found);
        return found;
    }

    /** The picture the camera takes: the last one put into the gallery. */
    private File picture;

    /**
     * Puts a copy of this image file into the device's gallery (its pictures folder and media store),
     * where the gallery lists it first; the camera then takes it.
     */
    public void picture(File file) {
        android.app.Application context = org.robolectric.RuntimeEnvironment.getApplication();
        if (picture == null) {
            Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
            // a camera app, and the app's external files under the external storage root, as on a device
            android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
            camera.activityInfo = new android.content.pm.ActivityInfo();
            camera.activityInfo.packageName = camera.activityInfo.name = "camera";
            camera.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
            camera.activityInfo.applicationInfo.packageName = "camera";
            shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
            String files = context.getExternalFilesDir(null).getPath();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                    java.nio.file.Paths.get(files.substring(0, files.indexOf("/Android/data"))));
            // FileProvider keeps the folders of an earlier test's sandbox: forget them
            ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                    android.support.v4.content.FileProvider.class, "sCache")).clear();
        }
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        picture = new File(dir, System.currentTimeMillis() + "_" + file.getName());
        try {
            dir.mkdirs();
            java.nio.file.Files.copy(file.toPath(), picture.toPath());
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Images.Media.DATA, picture.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        settle();
    }

    /** The camera app: writes the picture where the app asked and answers OK. */
    private void takePicture(Activity app, ShadowActivity.IntentForResult started) {
        android.net.Uri out = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (java.io.OutputStream to = app.getContentResolver().openOutputStream(out)) {
            java.nio.file.Files.copy(picture.toPath(), to);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        shadowOf(app).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    /** The device's media store of images: rows of file path, type and date, and the files they name. */
    public static class Gallery extends android.content.ContentProvider {
        private android.database.sqlite.SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = android.database.sqlite.SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            if (!uri.getPath().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.getPath())) return null; // no thumbnails
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return android.content.ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            try (android.database.Cursor c = db.query("images", new String[]{"_data"}, "_id=?",
                    new String[]{uri.getLastPathSegment()}, null, null, null)) {
                if (!c.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
                return android.os.ParcelFileDescriptor.open(new File(c.getString(0)), android.os.ParcelFileDescriptor.parseMode(mode));
            }
        }

        @Override
        public String getType(android.net.Uri uri) {
            return "image/*";
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }
    }

    /** Clicks the ClickableSpan laid over this text in a TextView (a link inside a sentence). */
    private static boolean clickLink(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText() instanceof android.text.Spanned) {
            android.text.Spanned s = (android.text.Spanned) ((TextView) v).getText();
            int at = s.toString().indexOf(text);
            android.text.style.ClickableSpan[] links = at < 0 ? new android.text.style.ClickableSpan[0]
                    : s.getSpans(at, at + text.length(), android.text.style.ClickableSpan.class);
            for (android.text.style.ClickableSpan link : links) {
                if (s.getSpanStart(link) <= at && s.getSpanEnd(link) >= at + text.length()) {
                    link.onClick(v);
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (clickLink(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Drags the view with this id name down (pull to refresh) or up (load more), as a finger would. */
    public void pull(String idName, boolean down) {
        View v = find(idName);
        long t = android.os.SystemClock.uptimeMillis();
        float from = down ? 10 : v.getHeight() - 10, step = (down ? 1 : -1) * v.getResources().getDisplayMetrics().density * 60;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, from, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, 50, from + i * step, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, 50, from + 5 * step, 0));
        settle();
    }

    public void type(String idName, String text) {
        ((EditText) find(idName)).setText(text);
        settle();
    }

    /** Drags a finger from the middle of this view by dy pixels (dy < 0: upwards, as to load more) and lifts it. */
    public void swipe(String idName, int dy) {
        View v = find(idName);
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 210, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Presses and releases a key in the view with this id name (66: enter, 67: delete). */
    public void key(String idName, int keyCode) {
        View v = find(idName);
        v.requestFocus();
        shadowOf(top()).setCurrentFocus(v); // Robolectric's activity tells its focus only when told
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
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

    /** The texts of the top activity's own window only (screens below it stay out). */
    public String topText() {
        StringBuilder out = new StringBuilder();
        texts(top().getWindow().getDecorView(), out);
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
