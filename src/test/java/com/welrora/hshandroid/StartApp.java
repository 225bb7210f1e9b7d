/*
 * Starts the app the way Android does under Robolectric and saves its first screen as a PNG, so
 * the app can be seen without a device.
 */
package com.welrora.hshandroid;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import roomdesign.RoomDesignService;

/**
 * The start command (mvn test -Dtest=StartApp): Android, here Robolectric, starts the launcher activity
 * while the 3D service replacement answers, and the screen it shows is saved as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The service starts before MainActivity so that anything the app asks on start finds it
        // running; stop in finally frees it even when drawing fails.
        RoomDesignService service = new RoomDesignService(80, new File("assets"));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Idling the main looper runs the posted work, such as layout, before the screen is
            // drawn.
            shadowOf(Looper.getMainLooper()).idle();
            View screen = main.getWindow().getDecorView();
            // The native graphics mode makes draw produce real pixels; the bitmap takes the size
            // of the window's root view.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("start-screen.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so Android ignores the quality of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("The app's screen: " + png);
        } finally {
            service.stop();
        }
    }
}
