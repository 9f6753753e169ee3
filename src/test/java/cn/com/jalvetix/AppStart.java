/*
 * Runs the app's launcher screen under Robolectric on a 360 by 640 dp xhdpi screen and saves PNGs
 * of what it draws. TestSupport.reset clears the shared state first. The launcher class comes from
 * the package manager's launch intent, so the test follows whatever the manifest declares. Logging
 * in is optional: without the phone system property it stops after the first screenshot.
 */
package cn.com.jalvetix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (README): `mvn -B test -Dtest=AppStart [-Dphone=... -Dpassword=...]`.
 * Starts the stand-in backend and the app as Android would (MyApplication, then the manifest's
 * launcher screen) and saves it to target/screens/start.png; given a phone and password it types
 * them in, taps 登录 and saves the screen it lands on to target/screens/landed.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup runs the screen through create, start, resume and visible, so its views are laid
        // out before the screenshot.
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        TestSupport.settle(300);
        screenshot(screen, "start");
        String phone = System.getProperty("phone");
        if (phone == null) {
            return;
        }
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
        TestSupport.click(screen, R.id.btn_login);
        final Activity login = screen;
        // Ends when the login screen finishes, a toast appears or five seconds pass. Unlike
        // TestSupport.waitFor it never fails, because every outcome is worth a screenshot.
        long end = System.currentTimeMillis() + 5000;
        while (!login.isFinishing() && TestSupport.toast() == null && System.currentTimeMillis() < end) {
            TestSupport.settle(50);
        }
        // Robolectric records started screens without launching them, so the next one is built
        // from its intent. With no intent, as after a refusal, the login screen itself is
        // captured.
        Intent next = TestSupport.nextStarted(login);
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The longer wait lets the new screen's own requests answer before it is drawn.
        TestSupport.settle(1000);
        screenshot(screen, "landed");
        System.out.println("Landed on " + screen.getClass().getSimpleName()
                + (TestSupport.toast() == null ? "" : " (" + TestSupport.toast() + ")"));
    }

    /** Draws the screen into target/screens/NAME.png. */
    private static void screenshot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so this relies on setup having laid out
        // the decor view.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + new File(dir, name + ".png").getAbsolutePath());
    }
}
