/*
 * Drives Pear's engine as the Wear host does and checks the pixels of the 320-pixel frame it
 * draws, together with private engine fields read by reflection. The clock is set with setClock
 * and the settings are saved through PearUtil before createEngine, which reads them at creation.
 * invalidate() draws at once, while the visibility, ambient, time-tick and interruption calls are
 * followed by idle or idleFor on the main looper wherever posted work or the redraw timer has to
 * run. Pixel positions assume the centre at (160, 160).
 */
package com.taldevel.thomas.pear;

import static com.taldevel.thomas.pear.PearHost.createEngine;
import static com.taldevel.thomas.pear.PearHost.field;
import static com.taldevel.thomas.pear.PearHost.idle;
import static com.taldevel.thomas.pear.PearHost.setClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.text.format.Time;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Pear driven through its engine as the Wear host does, read from the drawn frame. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.taldevel.thomas.pear")
public class PearTest {
    private final Bitmap frame = Bitmap.createBitmap(PearHost.SIZE, PearHost.SIZE, Bitmap.Config.ARGB_8888);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noConfigOnThePhone() {
        // A map with no keys under "/Pear" for every test, so no config from another test is
        // fetched.
        Wearable.DataApi.putDataMap("/Pear", new DataMap());
    }

    private boolean isRed(int x, int y) {
        int pixel = frame.getPixel(x, y);
        // Loose bounds, so anti-aliased edges still count: red above 200, with green and blue
        // under 60.
        return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
    }

    private boolean isWhite(int x, int y) {
        int pixel = frame.getPixel(x, y);
        // All three channels above 200, so a near-white grey counts too.
        return Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) > 200;
    }

    /** Whether any pixel within the given distance of (x, y) is bright: a number is drawn there. */
    private boolean hasText(int x, int y, int distance) {
        // Scans a square of side 2 * distance + 1, 17 by 17 pixels for distance 8; only the red
        // channel is tested, so a red hand there counts as text as well.
        for (int dx = -distance; dx <= distance; dx++) {
            for (int dy = -distance; dy <= distance; dy++) {
                if (Color.red(frame.getPixel(x + dx, y + dy)) > 128) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the engine drew a frame since the bitmap was last filled with blue. */
    private boolean redrawn() {
        // (2, 2) is in the corner outside the round dial, which a drawn frame paints black;
        // filling with blue after each check lets the next call tell a new frame from the old.
        boolean redrawn = frame.getPixel(2, 2) == Color.BLACK;
        frame.eraseColor(Color.BLUE);
        return redrawn;
    }

    private Paint paint(CanvasWatchFaceService.Engine engine, String name) throws Exception {
        return (Paint) field(engine, name);
    }

    @Test
    public void showsBlackDialDashesWhiteHandsAndRedSecondHand() {
        // At 00:00:45 the hour and minute hands point up and the second hand points to nine, so
        // each covers a known pixel.
        setClock("00:00:45");
        CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
        engine.invalidate();

        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        // (160, 60) is 100 pixels above the centre.
        assertTrue("minute and hour hands point to twelve", isWhite(160, 60));
        // (307, 160) is 147 pixels right of the centre, near the rim at three.
        assertTrue("big dash at three", isWhite(307, 160));
        // (60, 160) is 100 pixels left of the centre, where the hand points at 45 s.
        assertTrue("second hand at 45 s", isRed(60, 160));
        // (276, 160) is where the 3 stands in the dash styles that label hours.
        assertFalse("dash style 0 has no numbers", hasText(276, 160, 8));
    }

    @Test
    public void stylesPaintHandsWhiteGoldOrSilverWithEmboss() throws Exception {
        setClock("00:00:45");
        for (int style = 0; style <= 2; style++) {
            PearUtil.setInt(context, "style", style);
            CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
            engine.invalidate();
            // (160, 80) lies on the hands pointing up.
            int pixel = frame.getPixel(160, 80);
            if (style == 0) {
                assertEquals(Color.WHITE, pixel);
                assertNull(paint(engine, "mHandPaint").getMaskFilter());
            } else {
                assertNotNull(paint(engine, "mHandPaint").getMaskFilter());
                // Warmth is red minus blue: style 1 must exceed 100, while style 2 stays within 20
                // of neutral and still differs from pure white.
                int warmth = Color.red(pixel) - Color.blue(pixel);
                assertTrue("style " + style + " warmth " + warmth, style == 1 ? warmth > 100 : Math.abs(warmth) < 20 && pixel != Color.WHITE);
            }
        }
    }

    @Test
    public void secondHandSweepsFromMillisecondsOrTicksOnWholeSeconds() throws Exception {
        // At 15.5 s a sweeping hand is half a second past three, 3 degrees at 6 degrees a second;
        // 120 pixels out, sin 3° × 120 ≈ 6 pixels down, so it crosses (280, 166), not (280, 160).
        setClock("00:00:15.500");
        CanvasWatchFaceService.Engine sweep = createEngine(frame, 0);
        sweep.invalidate();
        // this$0 holds the engine's enclosing Pear; sweeping redraws every 16 ms, ticking every
        // 1000 ms.
        assertEquals(16L, ((Pear) field(sweep, "this$0")).interactiveUpdateRateMs);
        assertFalse("swept past three", isRed(280, 160));
        assertTrue(isRed(280, 166));

        // Saved before the next engine is created, which reads it then.
        PearUtil.setBoolean(context, "seconds", false);
        CanvasWatchFaceService.Engine tick = createEngine(frame, 0);
        tick.invalidate();
        assertEquals(1000L, ((Pear) field(tick, "this$0")).interactiveUpdateRateMs);
        // Ticking ignores the half second, so the hand lies right on three.
        assertTrue("ticked to three", isRed(280, 160));
    }

    @Test
    public void timerDrawsOnWholeSecondsOnlyWhileVisibleAndInteractive() {
        PearUtil.setBoolean(context, "seconds", false);
        // At 15.234 s the next whole second is 766 ms away.
        setClock("00:00:15.234");
        CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
        engine.onVisibilityChanged(true);
        idle();
        assertTrue(redrawn());
        // 15.234 + 0.765 = 15.999 s draws nothing; one more millisecond reaches 16.000 and the
        // timer draws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(765));
        assertFalse(redrawn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue("next frame at the whole second", redrawn());

        engine.onAmbientModeChanged(true);
        // Entering ambient redraws at once, with no idle.
        assertTrue(redrawn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("no timer in ambient", redrawn());
        // In ambient only a time tick redraws.
        engine.onTimeTick();
        assertTrue("time tick redraws", redrawn());

        engine.onAmbientModeChanged(false);
        engine.onVisibilityChanged(false);
        // Clears the frame so any redraw in the next 3 s would show.
        redrawn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("no timer when hidden", redrawn());
    }

    @Test
    public void timeZoneChangeMovesClockWhileVisible() throws Exception {
        CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
        engine.onVisibilityChanged(true);
        // The time-zone extra reaches mTime only once the receiver runs on the main looper.
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Asia/Tokyo"));
        idle();
        assertEquals("Asia/Tokyo", ((Time) field(engine, "mTime")).timezone);

        // A hidden engine ignores zone changes, so mTime keeps Asia/Tokyo.
        engine.onVisibilityChanged(false);
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED).putExtra("time-zone", "Europe/Paris"));
        idle();
        assertEquals("Asia/Tokyo", ((Time) field(engine, "mTime")).timezone);
    }

    @Test
    public void ambientDropsSecondHandAndTexturesAndLowBitAntiAlias() throws Exception {
        setClock("00:00:45");
        // Style 1 gives the hands a shader, which ambient must drop.
        PearUtil.setInt(context, "style", 1);
        for (boolean lowBit : new boolean[] {false, true}) {
            CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
            Bundle properties = new Bundle();
            // Low-bit ambient is reported through properties before ambient is entered.
            properties.putBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, lowBit);
            engine.onPropertiesChanged(properties);
            engine.onAmbientModeChanged(true);

            assertFalse(isRed(60, 160));
            assertEquals(Color.WHITE, frame.getPixel(160, 80));
            assertNull(paint(engine, "mHandPaint").getShader());
            for (String name : new String[] {"mDashPaint", "mBigDashPaint", "mDashTextPaint", "mHandPaint"}) {
                // With low-bit ambient the dial and hand paints lose anti-aliasing, while the
                // second paint keeps it in either case.
                assertEquals(name, !lowBit, paint(engine, name).isAntiAlias());
            }
            assertTrue(paint(engine, "mSecondPaint").isAntiAlias());

            // Leaving ambient brings back the second hand, the shader and anti-aliasing, in both
            // low-bit cases.
            engine.onAmbientModeChanged(false);
            assertTrue(isRed(60, 160));
            assertNotNull(paint(engine, "mHandPaint").getShader());
            assertTrue(paint(engine, "mHandPaint").isAntiAlias());
        }
    }

    @Test
    public void chinOverNinePixelsShrinksDial() throws Exception {
        // At 00:30:45 the minute hand points down and the hour hand is 15 degrees off twelve, so
        // the white near the top is the twelve dash.
        setClock("00:30:45");
        for (int chin : new int[] {0, 9, 30}) {
            CanvasWatchFaceService.Engine engine = createEngine(frame, chin);
            engine.invalidate();
            // With a chin under 10 the twelve dash is at the rim, at y 9; from 10 on the dial
            // shrinks and the dash moves down to y 36.
            assertEquals("chin " + chin, chin < 10, isWhite(160, 9));
            assertEquals("chin " + chin, chin >= 10, isWhite(160, 36));
            // The round flag follows setRound(true) in the insets, whatever the chin.
            assertTrue((Boolean) field(engine, "mRound"));
        }
    }

    @Test
    public void muteChangeRedrawsOnce() {
        CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
        // Clears the frame so the first mute change's redraw shows.
        redrawn();
        engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertTrue(redrawn());
        // The same filter again redraws nothing; only a change redraws.
        engine.onInterruptionFilterChanged(WatchFaceService.INTERRUPTION_FILTER_NONE);
        assertFalse(redrawn());
        engine.onInterruptionFilterChanged(NotificationManager.INTERRUPTION_FILTER_ALL);
        assertTrue(redrawn());
    }

    @Test
    public void dashStylesLabelTheirHours() {
        setClock("00:00:45");
        for (int dash = 1; dash <= 3; dash++) {
            PearUtil.setInt(context, "dash", dash);
            createEngine(frame, 0).invalidate();
            // (218, 60) is 58 pixels right of and 100 above the centre, 30 degrees from twelve:
            // the 1, which dash style 1 does not draw.
            assertTrue("3 in dash style " + dash, hasText(276, 160, 8));
            assertEquals("1 in dash style " + dash, dash > 1, hasText(218, 60, 8));
            // The left of the 0 of 05, beside the big dash that styles 1 and 2 draw there.
            assertEquals("05 in dash style " + dash, dash == 3, hasText(226, 34, 1));
        }
    }
}
