package com.minotra.yunxx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * The start command (not a test: its name does not end in Test):
 *   mvn -q test -Dtest=Launch -Dsteps="click:tv_agree;type:et_phone=13800000000;back;wait"
 * Starts the backend stand-in and the app, follows the steps (separated by ';'), and after each
 * one prints the texts on screen and writes target/launch/step-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void run() throws IOException {
        AppDriver app = new AppDriver();
        // -Dserver.version=N: the version the stand-in advertises (above the app's 1: the update prompt)
        app.server.store.config.version = Integer.getInteger("server.version", app.server.store.config.version);
        app.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.minotra.yunxx.ui.activity.MainActivitys.class));
        File dir = new File(System.getProperty("launch.dir", "target/launch"));
        dir.mkdirs();
        show(app, "start", new File(dir, "step-0.png"));
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            arg = arg.replace("{server}", app.server.base); // e.g. type:et_repint_content={server}pages/sample.html
            java.util.regex.Matcher sms = java.util.regex.Pattern.compile("\\{sms:(\\d+)}").matcher(arg);
            if (sms.find()) arg = arg.replace(sms.group(), String.valueOf(com.minotra.yunxx.server.Server.lastCode(sms.group(1)))); // the SMS code last sent there
            if (step.startsWith("click:")) {
                app.click(arg);
            } else if (step.startsWith("longclick:")) {
                app.longClick(arg);
            } else if (step.startsWith("item:")) { // item:N, the N-th picture of the gallery, say
                app.item(Integer.parseInt(arg));
            } else if (step.startsWith("wheel:")) { // wheel:N=TEXT turns the N-th picker wheel to TEXT
                app.wheel(Integer.parseInt(arg.substring(0, arg.indexOf('='))), arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("picture:")) { // picture:FILE, an image file for the gallery and the camera
                app.picture(new File(arg));
            } else if (step.startsWith("type:")) {
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                app.back();
            } else if (step.startsWith("swipe:")) { // swipe:ID=DY, dy < 0 drags upwards (load more)
                app.swipe(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            } else if (step.startsWith("key:")) { // key:ID=KEYCODE, e.g. key:et_soso=66 (enter)
                app.key(arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1)));
            } else if (step.startsWith("wait:")) { // wait:MS lets that much time pass on the app's clock
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Long.parseLong(arg)));
                app.settle();
            } else {
                app.settle();
            }
            show(app, step, new File(dir, "step-" + (++n) + ".png"));
        }
        app.stop();
    }

    private static android.widget.Toast lastToast;

    private static void show(AppDriver app, String step, File png) throws IOException {
        System.out.println("== " + step + " -> " + (app.top() == null ? "(closed)" : app.top().getClass().getSimpleName()));
        for (android.content.Intent i : app.outside) System.out.println("  (started outside: " + i + ")");
        app.outside.clear();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            System.out.println("  (toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
        }
        lastToast = toast;
        System.out.print(AppDriver.screenText());
        List<View> roots = AppDriver.roots();
        if (roots.isEmpty()) return;
        View root = roots.get(roots.size() - 1);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (screen: " + png + ")");
    }
}
