/*
 * Runs Pear off the watch under Robolectric: sets the clock, puts the phone's settings into the
 * in-process Data Layer, creates the engine on a surface that draws into a bitmap, and saves that
 * bitmap as a PNG. setClock, createEngine, field and idle are shared with PearSettingsTest and
 * PearTest. Settings come from the system properties pear.style, pear.dash, pear.color and
 * pear.seconds, and the frame from pear.chin, pear.ambient, pear.time and pear.out. The config is
 * put before the engine exists, and idle runs after it becomes visible, so the posted connect and
 * fetch have run before the frame is saved.
 */
package com.taldevel.thomas.pear;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

/**
 * The start: plays the Wear host and the phone under Robolectric, shows Pear and writes the last
 * frame drawn to a PNG file. Not run with the tests; run it alone:
 * mvn -q test -Dtest=PearHost -Dpear.style=1 -Dpear.dash=2 -Dpear.time=10:08:37 -Dpear.out=target/pear.png
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.taldevel.thomas.pear")
public class PearHost {
    /**
     * Width and height in pixels of the square frame; the pixel positions the tests check assume
     * 320, with the centre at (160, 160).
     */
    static final int SIZE = 320;

    /** Sets the clock to the given local time of today, or to the real time where none is given. */
    static LocalTime setClock(String time) {
        // LocalTime.parse takes HH:mm, HH:mm:ss or a fraction such as 00:00:15.500; with no time
        // given, the real time with nanoseconds dropped.
        LocalTime localTime = time == null ? LocalTime.now().withNano(0) : LocalTime.parse(time);
        // Today's date at that time in the system zone, as epoch millis, becomes the wall clock
        // Robolectric reports.
        SystemClock.setCurrentTimeMillis(LocalDate.now().atTime(localTime)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        return localTime;
    }

    /** Creates Pear and its engine on a surface that draws into the frame, with the given chin. */
    static CanvasWatchFaceService.Engine createEngine(final Bitmap frame, int chin) {
        // setupService creates the service and runs its onCreate, so the engine comes from a
        // created service.
        Pear pear = Robolectric.setupService(Pear.class);
        CanvasWatchFaceService.Engine engine = (CanvasWatchFaceService.Engine) pear.onCreateEngine();
        // A dynamic proxy plays the surface: lockCanvas gives a new Canvas on the frame each time,
        // getSurfaceFrame gives the frame's full size, and every other method, unlockCanvasAndPost
        // among them, returns null.
        engine.onCreate((SurfaceHolder) Proxy.newProxyInstance(PearHost.class.getClassLoader(),
                new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "lockCanvas":
                            return new Canvas(frame);
                        case "getSurfaceFrame":
                            return new Rect(0, 0, frame.getWidth(), frame.getHeight());
                        default:
                            return null;
                    }
                }));
        // Round insets with the chin as the bottom system inset; PearTest sees the dial shrink
        // once the chin is 10 or more.
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(true)
                .setSystemWindowInsets(Insets.of(0, 0, 0, chin)).build());
        return engine;
    }

    /**
     * getDeclaredField looks only at the engine's own class, not its superclasses, so the name
     * must be declared in Pear's engine.
     */
    static Object field(WallpaperService.Engine engine, String name) throws ReflectiveOperationException {
        Field field = engine.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(engine);
    }

    static void idle() {
        // Runs the tasks waiting on the main looper, where the posted connect, fetch results and
        // data changes wait until this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void show() throws Exception {
        LocalTime time = setClock(System.getProperty("pear.time"));
        DataMap config = new DataMap();
        for (String key : new String[] {"style", "dash", "color"}) {
            if (System.getProperty("pear." + key) != null) {
                // Long.decode accepts 0x or # hex, so a full ARGB colour fits: 0xFFFF0000 decodes
                // to 4294901760, and intValue keeps its low 32 bits as -65536, which is Color.RED.
                config.putInt(key, Long.decode(System.getProperty("pear." + key)).intValue());
            }
        }
        if (System.getProperty("pear.seconds") != null) {
            // Boolean.getBoolean is true only when the property reads "true" in any case; any
            // other value puts false.
            config.putBoolean("seconds", Boolean.getBoolean("pear.seconds"));
        }
        // Put before the engine exists, so it reaches the engine through the fetch after
        // connecting, not as a change event.
        if (!config.isEmpty()) {
            Wearable.DataApi.putDataMap("/Pear", config);
        }

        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        int chin = Integer.getInteger("pear.chin", 0);
        CanvasWatchFaceService.Engine engine = createEngine(frame, chin);
        // Visible first, then idle, so the connect and the fetch posted on the main looper have
        // run before the frame is read.
        engine.onVisibilityChanged(true);
        idle();
        boolean ambient = Boolean.getBoolean("pear.ambient");
        if (ambient) {
            engine.onAmbientModeChanged(true);
        }

        String out = System.getProperty("pear.out", "target/pear.png");
        try (OutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality 100 is ignored; the file holds whatever the engine
            // drew last.
            frame.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The settings printed are read from the engine's own fields, so they show what it holds,
        // not what was asked; %08X prints the colour as eight hex digits, e.g. FFFF0000 for red.
        System.out.printf("Pear drew %dx%d at %s, chin %d, %s; settings: style %s, dash %s, color #%08X, "
                        + "seconds %s; frame written to %s%n",
                SIZE, SIZE, time, chin, ambient ? "ambient" : "interactive",
                field(engine, "style"), field(engine, "dashStyle"), field(engine, "secondColor"),
                field(engine, "secondsMovement"), out);
    }
}
