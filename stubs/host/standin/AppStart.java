package standin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: Robolectric, the app's host here, creates WebApplication from the manifest,
 * launches the manifest's launcher activity (twice, or -Dlaunches=N times, as a user opening the
 * app again), follows each activity the app starts and prints what a user sees on each screen.
 * The stand-in servers are up. It asserts nothing and is not a test: run it with
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServers.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 1; i <= Integer.getInteger("launches", 2); i++) {
            System.out.println("===== launch " + i + " =====");
            follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), "");
        }
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent intent, String indent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && !activity.isFinishing()) {
            // it opened a screen over itself at once: the user sees that one first
            follow(next, indent + "  ");
            show(activity, indent, "back to");
            return;
        }
        show(activity, indent, "screen");
        String seen = texts(activity);
        for (int second = 1; second <= 10 && !activity.isFinishing(); second++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String now = activity.isFinishing() ? " closes" : texts(activity);
            if (!now.equals(seen)) {
                System.out.println(indent + "  after " + second + " s:" + now);
            }
            seen = now;
        }
        for (; next != null; next = shadowOf(activity).getNextStartedActivity()) {
            follow(next, indent + "  ");
        }
    }

    private void show(Activity activity, String indent, String what) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 60 && waitsForImage(root); i++) {
            Thread.sleep(50); // Glide decodes off the main thread
            ShadowLooper.idleMainLooper();
        }
        System.out.println(indent + what + ": " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (closes at once)" : ""));
        print(activity.findViewById(android.R.id.content), indent + "  ");
    }

    private boolean waitsForImage(View view) {
        if (view instanceof ImageView) {
            return view.isShown() && ((ImageView) view).getDrawable() == null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (waitsForImage(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectTexts(activity.findViewById(android.R.id.content), out);
        return out.toString();
    }

    private void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof WebView) {
            System.out.println(indent + "web view showing " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof TextView) {
            System.out.println(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageView) {
            System.out.println(indent + "image: " + describe(((ImageView) view).getDrawable()));
        } else if (((View) view.getParent()).getId() == android.R.id.content && view.getBackground() != null) {
            System.out.println(indent + "background: " + describe(view.getBackground()));
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    private String describe(Drawable drawable) {
        if (drawable == null) {
            return "nothing";
        }
        if (drawable instanceof ColorDrawable) {
            return String.format("colour #%08X", ((ColorDrawable) drawable).getColor());
        }
        if (drawable instanceof GradientDrawable && ((GradientDrawable) drawable).getColor() != null) {
            return String.format("solid shape #%08X", ((GradientDrawable) drawable).getColor().getDefaultColor());
        }
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null) {
            try {
                bitmap = (Bitmap) drawable.getClass().getMethod("getBitmap").invoke(drawable);
            } catch (Exception e) {
                return drawable.getClass().getSimpleName();
            }
        }
        return "picture " + bitmap.getWidth() + "x" + bitmap.getHeight();
    }
}
