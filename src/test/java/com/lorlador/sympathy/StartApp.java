package com.lorlador.sympathy;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorlador.sympathy.view.MainTopFragment;
import com.lorlador.sympathy.view.SplashActivity;
import com.squareup.picasso.PicassoProvider;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Retrofit;
import standin.GameServer;

/**
 * The app's start, as a device does it: the game server stand-in runs and the app points at it, FCM hands a
 * token on a new install, the launcher opens SplashActivity, and the consent question is answered with
 * -Dconsent (personalized / non_personalized; left out, it stays open). Prints the screen's texts and saves
 * target/start.png. Run: mvn -B test -Dtest=StartApp -Dconsent=personalized
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static GameServer server;

    @Test
    public void start() throws Exception {
        start(System.getProperty("consent"));
        // The rules dialog's pictures load once it has drawn a frame, which comes as the clock moves.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        System.out.println(screenText());
        saveScreen("target/start.png");
    }

    /** Starts the app from the launcher; returns MainActivity showing the top screen, or the consent form. */
    public static MainActivity start(String consent) {
        if (server == null) server = GameServer.start();
        // As in a fresh process: the sounds can be played, and ButterKnife's tap filter is open (its re-enabling
        // post dies with a test's looper).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        System.setProperty("lorlador.api", server.baseUrl());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.lorlador.sympathy.com.squareup.picasso");
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken(token);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null || topFragment(activity) != null);
        if (consent != null && topFragment(activity) == null) {
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            form.getButton(consent.equals("personalized") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                    .performClick();
            waitFor(() -> topFragment(activity) != null);
        }
        return activity;
    }

    public static MainTopFragment topFragment(MainActivity activity) {
        android.app.Fragment f = activity.getFragmentManager().findFragmentById(R.id.main_activity_content_wrap);
        return f instanceof MainTopFragment && f.isResumed() ? (MainTopFragment) f : null;
    }

    /** The app's HTTP dispatcher, to see whether a request of the app is still on its way. */
    public static Dispatcher network(MainActivity activity) throws Exception {
        Object handler = Proxy.getInvocationHandler(activity.lorlaDorApi);
        Field retrofit = handler.getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        return ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
    }

    /** Runs the app's main looper (and the server's answers it receives) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            run(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For a test's end: answers and pictures still on their way land while the app is there, not in the next
     * test's looper.
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) run(10);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The visible texts of every window on screen, the activity's and open dialogs'. */
    public static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) addTexts(root, out);
        }
        return out.toString();
    }

    private static void addTexts(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) addTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws every window, the last opened on top, into one PNG. */
    public static void saveScreen(String file) throws Exception {
        Bitmap bitmap = null;
        Canvas canvas = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (!root.isShown() || root.getWidth() == 0) continue;
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
            }
            int save = canvas.save();
            canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
