/*
 * Runs the whole app from its launcher activity for a manual run, with the steps and the printed
 * report taking the player's part. It keeps its own stack of built activities: open pushes onto
 * it, and report pushes any activity the app started in its own package and pops finished ones.
 * play, find and report all act on the top of that stack. report prints what is new since the last
 * report, using the toasts and messages counters, and screen numbers each picture with shot.
 */
package com.zalvaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.syleRen.rtx.x3090Activity;
import com.zalvaren.ppHelper.GlobalContext;

import gameserver.GameServerStub;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the host's part and no more. The stand-in server runs on 127.0.0.1, the app is
 * pointed at it and the launcher activity is launched. Steps from -Dsteps, separated by ';', play
 * the player's and the game's part: tap:ID, type:ID=TEXT, back, wait:MS, native:COMMAND (handed
 * to x3090Activity.onJniCall). After the launch and each step the screen's texts are printed and
 * the screen is written to target/screens/NN.png; at the end, the calls that reached the server.
 */
public class AppStart extends GameTest {
    /**
     * Activities built here, top first; report never pops the last one, so peek has an activity
     * after the launch.
     */
    private final Deque<Activity> shown = new ArrayDeque<>();
    /**
     * Number of the next picture and of the printed header; screen raises it only when it writes a
     * file, so a report with a zero-width screen shares its number with the next one.
     */
    private int shot;
    /**
     * How many of the app's shown toasts are already printed; report prints only those from this
     * index on, so each toast appears once.
     */
    private int toasts;
    /**
     * The same index, for the messages unity() returns.
     */
    private int messages;

    @Test
    public void start() throws Exception {
        // Lets the heartbeat's cron run during wait steps; startFresh clears it again before each
        // test.
        beatsAllowed = true;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        report("launch");
        // With no property, split gives one empty string, which isBlank skips, so only the launch
        // is reported; "tap:ok;wait:2000" gives two steps.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.isBlank()) continue;
            play(step.trim());
            report(step.trim());
        }
        // hits counts from this test's start; apis with no calls are left out.
        for (String api : GameServerStub.APIS)
            if (hits(api) > 0) System.out.println("[server] " + api + ": " + hits(api) + " calls");
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the activity through to resumed and visible before it becomes the top that
        // steps act on.
        shown.push(Robolectric.buildActivity(cls, intent).setup().get());
    }

    private void play(String step) {
        // Everything after the first colon, so "type:nick=a:b" keeps "nick=a:b"; back has no colon
        // and gets "".
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        // For type, the id name is the text before the first '=' and the typed text all after it:
        // "type:nick=Bob" puts "Bob" in nick.
        if (step.startsWith("tap:")) tap(find(arg));
        else if (step.startsWith("type:")) ((EditText) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
        else if (step.startsWith("wait:")) {
            // App time on the looper, and as long on the real clock for work on other threads
            // (the heartbeat's cron, downloads).
            long ms = Long.parseLong(arg), end = System.currentTimeMillis() + ms;
            // The looper runs ms of app time first; the loop then spends the same ms on the real
            // clock.
            later(ms);
            while (System.currentTimeMillis() < end) {
                sleep(50);
                // Settling between sleeps runs replies that threads post to the main looper while
                // the wait lasts.
                settle();
            }
        }
        else if (step.startsWith("native:")) ((x3090Activity) GlobalContext.gVity).onJniCall(arg);
        else if (step.equals("back")) {
            // A showing dialog takes the back press; otherwise both key events go to the top
            // activity, since an activity acts on back when the key goes up after a tracked down.
            Dialog d = dialog();
            if (d != null) d.onBackPressed();
            else {
                shown.peek().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                shown.peek().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else throw new IllegalArgumentException("unknown step " + step);
        // Replies to calls the step started are applied before report reads the screen.
        settle();
    }

    /** A view by its id name: in an open dialog first, then on the current screen. */
    private View find(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        // Ids not found in the app's package are looked up as platform ids; 0 means neither has
        // the name.
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        Dialog d = dialog();
        View v = d != null ? d.findViewById(id) : null;
        if (v == null) v = shown.peek().findViewById(id);
        // A view that exists but is hidden counts as missing, so a step can't act on what the
        // player can't see.
        if (v == null || !v.isShown()) throw new IllegalArgumentException("not on screen: " + name);
        return v;
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog Robolectric recorded counts only while it still shows.
        return d != null && d.isShowing() ? d : null;
    }

    private void report(String step) throws Exception {
        settle();
        Intent started;
        // Drains every start the app asked for: its own activities are built and pushed, others
        // are only printed, as there is no class here to build.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            if (started.getComponent() != null && started.getComponent().getPackageName().equals(app.getPackageName())) open(started);
            else System.out.println("started: " + started);
            settle();
        }
        while (shown.size() > 1 && shown.peek().isFinishing()) shown.pop();
        Activity top = shown.peek();
        System.out.printf("== %02d %s: %s%n", shot, step, top.getClass().getSimpleName());
        System.out.print(texts(top.getWindow().getDecorView()));
        Dialog d = dialog();
        if (d != null) System.out.print("[dialog]\n" + texts(d.getWindow().getDecorView()));
        List<Toast> all = shadowOf(app).getShownToasts();
        for (; toasts < all.size(); toasts++)
            System.out.print("[toast] " + (all.get(toasts).getView() != null ? texts(all.get(toasts).getView()) : "\n"));
        List<String> sent = unity();
        for (; messages < sent.size(); messages++) System.out.println("[unity] " + sent.get(messages));
        screen(top, d);
    }

    private void screen(Activity top, Dialog d) throws Exception {
        View root = top.getWindow().getDecorView();
        // Before layout the decor view has no size, so no picture is made and shot stays the same.
        if (root.getWidth() == 0) return;
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        root.draw(canvas);
        if (d != null) {
            View dv = d.getWindow().getDecorView();
            // The dialog is drawn centred over the screen: a 1080x1920 screen and an 800x600
            // dialog move the canvas by 140 and 660.
            canvas.translate((root.getWidth() - dv.getWidth()) / 2f, (root.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        // The first picture is 00.png; shot then points at the next.
        File out = new File("target/screens", String.format("%02d.png", shot++));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screen: " + out);
    }
}
