package com.velvenex.partyplannerlive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: does the host's part and no more. It launches the manifest's launcher activity, runs
 * the main looper and the app's jobs, and launches each activity the app starts from the app's own
 * intent, printing its name and writing a PNG of its screen to target/screens/. It stops when a
 * screen waits for the user. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int n = 1; intent != null; n++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = launch(type, intent);
            System.out.println(type.getSimpleName());
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null, 8000);
            screenshot(activity, new File(dir, n + "-" + type.getSimpleName() + ".png"));
            intent = next[0];
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
