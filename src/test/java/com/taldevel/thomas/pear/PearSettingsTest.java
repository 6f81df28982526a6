/*
 * Checks how settings reach the engine: from the "/Pear" item when the engine becomes visible and
 * connects, from later puts while it stays visible, and from SharedPreferences when a new engine
 * is created. Each test begins with a map with no keys under "/Pear", so only the items a test
 * puts itself are fetched. settings() reads the four engine fields by reflection in a fixed order,
 * so a whole state compares as one list.
 */
package com.taldevel.thomas.pear;

import static com.taldevel.thomas.pear.PearHost.createEngine;
import static com.taldevel.thomas.pear.PearHost.field;
import static com.taldevel.thomas.pear.PearHost.idle;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** Settings sent by the phone under "/Pear", and remembered for the next engine. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.taldevel.thomas.pear")
public class PearSettingsTest {
    /**
     * The frame the engine draws into; these tests read only the engine's fields, never its
     * pixels.
     */
    private final Bitmap frame = Bitmap.createBitmap(PearHost.SIZE, PearHost.SIZE, Bitmap.Config.ARGB_8888);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void noConfigOnThePhone() {
        // A map with no keys rather than no item, so every test fetches an empty config unless it
        // puts its own.
        Wearable.DataApi.putDataMap("/Pear", new DataMap());
    }

    /**
     * A full config with all four keys the engine reads.
     */
    private static DataMap config(int style, int dash, int color, boolean seconds) {
        DataMap config = new DataMap();
        config.putInt("style", style);
        config.putInt("dash", dash);
        config.putInt("color", color);
        config.putBoolean("seconds", seconds);
        return config;
    }

    /** The settings the engine holds: style, dash, color, seconds. */
    private static List<Object> settings(CanvasWatchFaceService.Engine engine) throws Exception {
        return Arrays.asList(field(engine, "style"), field(engine, "dashStyle"),
                field(engine, "secondColor"), field(engine, "secondsMovement"));
    }

    @Test
    public void storedConfigIsFetchedOnConnectAndLaterChangesApplyUntilHidden() throws Exception {
        // Put before the engine exists, so the values can only arrive through the fetch after
        // connecting.
        Wearable.DataApi.putDataMap("/Pear", config(2, 3, Color.GREEN, false));
        CanvasWatchFaceService.Engine engine = createEngine(frame, 0);
        engine.onVisibilityChanged(true);
        idle();
        assertEquals(Arrays.asList(2, 3, Color.GREEN, false), settings(engine));

        DataMap styleOnly = new DataMap();
        styleOnly.putInt("style", 1);
        // A map with only "style" replaces the whole config rather than merging into it, so dash,
        // color and seconds fall back to their defaults.
        Wearable.DataApi.putDataMap("/Pear", styleOnly);
        idle();
        assertEquals("missing keys take their defaults",
                Arrays.asList(1, 0, PearUtil.KEY_COLOR_DEF, PearUtil.KEY_SECONDS_DEF), settings(engine));
        // The change is also saved to SharedPreferences, which a later engine starts from.
        assertEquals(1, PearUtil.getInt(context, "style", 0));

        // A change under another path must leave the settings alone.
        Wearable.DataApi.putDataMap("/Other", config(2, 2, Color.BLUE, false));
        idle();
        assertEquals(1, field(engine, "style"));

        // Once hidden, the engine takes no more changes: the map put afterwards stays on the phone
        // but style stays 1.
        engine.onVisibilityChanged(false);
        Wearable.DataApi.putDataMap("/Pear", config(2, 2, Color.BLUE, false));
        idle();
        assertEquals("no changes arrive when hidden", 1, field(engine, "style"));
    }

    @Test
    public void newEngineStartsWithSavedSettingsOrDefaults() throws Exception {
        // A fresh engine that has not fetched yet holds the defaults: style 0, dash 0, red and
        // sweeping.
        CanvasWatchFaceService.Engine first = createEngine(frame, 0);
        assertEquals(Arrays.asList(0, 0, PearUtil.KEY_COLOR_DEF, PearUtil.KEY_SECONDS_DEF), settings(first));

        first.onVisibilityChanged(true);
        idle();
        // Put after the first engine is visible and connected, so it arrives as a change and is
        // saved.
        Wearable.DataApi.putDataMap("/Pear", config(1, 2, Color.YELLOW, false));
        idle();
        first.onVisibilityChanged(false);

        // The second engine is never made visible, so its values can only come from
        // SharedPreferences at creation.
        assertEquals(Arrays.asList(1, 2, Color.YELLOW, false), settings(createEngine(frame, 0)));
    }
}
