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
        AppDriver app = AppDriver.launch();
        File dir = new File(System.getProperty("launch.dir", "target/launch"));
        dir.mkdirs();
        show(app, "start", new File(dir, "step-0.png"));
        String steps = System.getProperty("steps", "");
        int n = 0;
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("click:")) {
                app.click(arg);
            } else if (step.startsWith("type:")) {
                app.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            } else if (step.equals("back")) {
                app.back();
            } else {
                app.settle();
            }
            show(app, step, new File(dir, "step-" + (++n) + ".png"));
        }
        app.stop();
    }

    private static void show(AppDriver app, String step, File png) throws IOException {
        System.out.println("== " + step + " -> " + (app.top() == null ? "(closed)" : app.top().getClass().getSimpleName()));
        for (android.content.Intent i : app.outside) System.out.println("  (started outside: " + i + ")");
        app.outside.clear();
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
