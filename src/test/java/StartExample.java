import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import appapi.AppApiServer;

import com.torreren.magicapp.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import pushserver.PushServer;

/**
 * The start (README): the launcher under Robolectric with the push server and the app's server
 * standing in on this machine, through the splash to the page; prints what the main screen holds
 * and writes target/screens/main.png. Not a test: run it with
 * mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        PushServer push = PushServer.start(RuntimeEnvironment.getApplication());
        AppApiServer api = AppApiServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowWebView web = shadowOf(activity.webView);
        System.out.println("Splash: " + (((View) activity.binding.splashContainer).getVisibility() == View.GONE ? "over" : "still up"));
        System.out.println("Loaded URL: " + web.getLastLoadedUrl());
        for (String name : new String[] { "android", "FingerHandler" }) {
            System.out.println("JavaScript interface \"" + name + "\": " + web.getJavascriptInterface(name).getClass().getName());
        }

        // The splash's fade-out stays on its container (fill after, alpha 0); Robolectric's software
        // drawing leaves that alpha out, so the finished animation is taken off before drawing.
        ((View) activity.binding.splashContainer).clearAnimation();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/screens/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        api.stop();
        push.stop();
    }
}
