/*
 * Launches the app's launcher activity under Robolectric with native graphics and follows each
 * activity it starts. It idles the main looper in 100 ms steps until the menu activity shows or
 * 100 steps pass. The shown activity's class and visible non-empty texts go to standard output,
 * and its window is laid out at 480 by 800 and drawn into a PNG.
 */
package jp.ne.telriro.babi.kazokuNoOmoide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): launches the app from the manifest's launcher activity, runs the
 * main looper until the menu shows, prints the shown activity and its texts and writes
 * target/start.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // the host's clock shows today, as the phone's would
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher intent comes from the package manager, which under Robolectric reads the
        // app's manifest.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity shown = launch(intent);
        // At most 100 rounds, ten seconds of looper time; if the menu never shows, the last shown
        // activity is printed and drawn instead.
        for (int i = 0; i < 100 && !(shown instanceof Activity020Menu); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // At most one started activity is followed per round, each built fresh from its
            // intent.
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null) {
                shown = launch(next);
            }
        }
        System.out.println("Shown: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        // The decor view is measured and laid out explicitly at the bitmap's size before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static Activity launch(Intent intent) throws Exception {
        // Resolves the class from the intent's component; an intent without a component fails
        // here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE is skipped with all its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts print depth first in child order, indented two spaces.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
