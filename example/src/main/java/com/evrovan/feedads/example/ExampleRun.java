/*
 * Each activity is built through setup, and the main looper is idled until its title shows text or
 * ten seconds pass. A down and up touch pair then goes to the ad layout, and the intent that the
 * click started is used to launch WebViewActivity, whose loaded URL and top bar are printed. Last,
 * the example activity is paused, stopped and destroyed.
 */
package com.evrovan.feedads.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrovan.feedads.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Robolectric stands in for the device: each example activity is started, shows its ad, is touched
 * and clicked, and the landing page is opened from the click's intent. ExampleLauncher runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        show(AdClientActivity.class);
        show(AdViewActivity.class);
    }

    private static ViewGroup content(Activity activity) {
        // The first child of android.R.id.content is the layout the activity passed to
        // setContentView, so for the example activities the title is at index 0 inside it.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void show(Class<? extends Activity> type) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
        Activity activity = controller.get();
        ViewGroup ad = content(activity);
        TextView title = (TextView) ad.getChildAt(0);
        long end = System.currentTimeMillis() + 10000;
        // The ad arrives asynchronously, and an empty title means no callback has run yet; the
        // failure callbacks also set text, so either outcome ends the wait.
        while (title.length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println(type.getSimpleName() + " shows: title \"" + title.getText() + "\", text \""
                + ((TextView) ad.getChildAt(1)).getText() + "\"");

        ad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 50, 0));
        ad.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 42, 52, 0));
        // On ACTION_UP the view posts the click to the main looper, so the looper is idled before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent click = shadowOf(activity).getNextStartedActivity();
        System.out.println(type.getSimpleName() + " click opens " + click.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, click).setup().get();
        ViewGroup root = content(page);
        // The page's WebView is taken as the root's last child and the top bar as its first.
        WebView webView = (WebView) root.getChildAt(root.getChildCount() - 1);
        System.out.println("  landing page url: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("  top bar shows: " + (root.getChildAt(0) instanceof ImageButton));
        controller.pause().stop().destroy();
    }
}
