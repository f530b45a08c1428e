/*
 * Resolves the first activity that answers the launcher intent in the app's own package, builds it
 * under Robolectric, then follows each activity the current one starts. Between screens it polls
 * the main looper until a started activity appears or the polls run out, and that ends the walk.
 * The last activity built is reported by class name, followed by the text of every visible,
 * non-empty text view in its window, found depth first.
 */
package com.brivebex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app from its manifest's launcher against the backend that -Diaccess.base_url names,
 * follows the screens it opens, and prints the one it lands on. Run by the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws when no launcher activity is declared for this
        // package.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Intent intent = main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        // The five-screen cap ends the walk even if screens keep starting one another, and a
        // screen that starts nothing ends it sooner.
        for (int screens = 0; intent != null && screens < 5; screens++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = null;
            // Each poll advances the looper clock by 50 ms and sleeps 20 ms of real time so
            // background replies can post back; 100 polls allow 5 s of looper time and at least 2
            // s of wall time.
            for (int waited = 0; intent == null && waited < 100; waited++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                // Taking the next started activity also removes it from the queue, so each intent
                // is followed once.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        // activity is always set, because the launcher intent is never null on entry.
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so its children are never visited.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
