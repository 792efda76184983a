package com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.teacher.activity.LoadingActivity;

import org.robolectric.Robolectric;
import schoolapi.SchoolServer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: the host's part of starting the app and following its screens. */
public class App {
    /**
     * The seed teacher's sign-in.
     */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    /** Starts the school API's replacement (once per JVM), then the app as the launcher does: LoadingActivity,
     *  its 3-second timer, then the screen it opens. */
    public static Activity start() {
        try {
            SchoolServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advances the main looper's clock so LoadingActivity's 3-second timer fires and starts
        // the next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return follow(loading);
    }

    /** Signs the seed teacher in from the app's start, as a user does, and returns the screen login opens. */
    public static Activity login() {
        return login(PHONE, PASSWORD);
    }

    public static Activity login(String phone, String password) {
        Activity login = start();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText(password);
        click(login.findViewById(R.id.login_button));
        // The login reply arrives in real time from the server, so the helper waits until an
        // activity has been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** Builds the activity that {@code from} started last. */
    public static Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), next);
        try {
            // This needs an explicit intent, since the component names the class to build.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a view; xUtils drops a click that follows another within 300 ms of real time, so that much passes first. */
    public static void click(View view) {
        try {
            // This is a real sleep, because the click filter reads wall-clock time, not the
            // looper's clock. It leaves a 10 ms margin over 300 ms.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
        // Fails when the view has no click listener.
        assertTrue(view.performClick());
    }

    /** Runs the main looper, waiting up to 30 seconds for the server's replies, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Uses wall-clock time because the replies come from real background threads, not from the
        // looper's clock.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                // A short pause gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for a second of real time, so that the replies already asked for come in. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // The condition turns true only after a full second has passed.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The server's data (test state shared with the server in this JVM). */
    public static JsonObject db() throws Exception {
        // Returns the object the static field holds, not a copy, so edits made here change the
        // data the server reads.
        Field root = Class.forName("schoolapi.Db").getDeclaredField("root");
        root.setAccessible(true);
        return (JsonObject) root.get(null);
    }

    /**
     * Makes the server answer a call ("module/action") with this reply, or with a 404 (a failed request) when
     * it is null, until the returned Runnable puts the call back.
     */
    @SuppressWarnings("unchecked")
    public static Runnable serve(String route, JsonObject reply) throws Exception {
        Class<?> call = Class.forName("schoolapi.Api$Call");
        Field f = Class.forName("schoolapi.Api").getDeclaredField("ROUTES");
        f.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) f.get(null);
        // The proxy answers every method of the call with the same reply, whatever the arguments.
        // The previous handler is kept so the Runnable can put it back.
        Object was = reply == null ? routes.remove(route)
                : routes.put(route, Proxy.newProxyInstance(call.getClassLoader(), new Class<?>[]{call}, (o, m, a) -> reply));
        return () -> routes.put(route, was);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The names in a read list's grid, space-separated. */
    public static String names(GridView gv) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < gv.getCount(); i++) {
            // Each cell is built fresh from the adapter with no convertView, so the grid never
            // needs a layout pass.
            View cell = gv.getAdapter().getView(i, null, gv);
            s.append(i > 0 ? " " : "").append(text(cell, R.id.read_name));
        }
        return s.toString();
    }

    /** Scrolls to the last row and lets the fling end there, as a user does to load the next page. */
    public static void scrollToEnd(ListView lv) throws Exception {
        lv.setSelection(lv.getCount() - 1);
        ShadowLooper.idleMainLooper();
        // Robolectric does not really scroll, so the idle state is handed straight to the list's
        // own scroll listener.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A picture the gallery hands back: a w x 30 PNG file. */
    private static Uri picture(Activity a, int w) throws Exception {
        File f = new File(a.getCacheDir(), "gallery" + w + ".png");
        // The image is all black because only its size matters. The width is in the file name, so
        // pictures of different sizes do not overwrite each other.
        ImageIO.write(new BufferedImage(w, 30, BufferedImage.TYPE_INT_RGB), "png", f);
        return Uri.fromFile(f);
    }

    /** Add-picture button, "从图库选择" in the chooser, and the gallery's answer. */
    public static void addPicture(Activity pub, int w, int slot) throws Exception {
        pick(pub, picture(pub, w));
        waitFor(() -> pub.findViewById(slot).getVisibility() == View.VISIBLE);
    }

    /** Add-picture button, "从图库选择" in the chooser, and the gallery handing back this file. */
    public static void pick(Activity pub, Uri file) {
        click(pub.findViewById(R.id.publish_notice_add_image));
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
        // Index 1 is the second menu entry, "从图库选择".
        shadowOf(menu).performItemClick(1);
        // This takes the pending request for a result, so a second call finds the next one.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Replies as the gallery would, with the file's Uri as the chosen data.
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(file));
    }

    /** The activity's class and the texts of its visible views. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // Hidden views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty field shows its hint in brackets, for example "[hint]". A field with no
            // hint prints "[null]".
            text.append("\n  ").append(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
