/*
 * The start: runs the hospital back-end stand-in on 127.0.0.1, lets Robolectric launch APP and
 * MainActivity against it, prints the page the web view loaded and writes a screenshot to
 * target/start-screen.png. Run with: mvn -B clean test -Dtest=StartApp
 */
package com.green.nethospitaldoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.green.nethospitaldoctor.page.main.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = AppTestSupport.startMain(AppTestSupport.backend()).get();
        String page = shadowOf(activity.mMyBaseWebView).getLastLoadedUrl();
        System.out.println("MainActivity loaded: " + page);
        assertEquals(AppTestSupport.DOC_URL, page);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start-screen.png");
    }
}
