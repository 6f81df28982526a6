/*
 * Keeps the watch face's settings in one private SharedPreferences file named "Pear" and reads the
 * phone's config from the Data Layer item at "/Pear". fetchConfigDataMap asks the DataApi for that
 * item and, once the result comes back, hands its DataMap or an empty one to the callback. The int
 * and boolean getters and setters all go through preferences(), so every key shares one store, and
 * a value set by one caller is what any later reader gets.
 */
package com.taldevel.thomas.pear;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

/**
 * The saved settings of the watch face, and the config data item that the phone puts under "/Pear".
 */
public final class PearUtil {
    /**
     * The only path read here; fetchConfigDataMap builds the item's URI from it.
     */
    private static final String PATH = "/Pear";

    /** The second hand's colour when none is set: red shows on the black dial beside the white hands. */
    public static final int KEY_COLOR_DEF = Color.RED;
    /** The second hand sweeps when nothing is set, as Pear's frame rate starts at the 16 ms of a sweep. */
    public static final boolean KEY_SECONDS_DEF = true;

    /**
     * An absent item arrives as an empty DataMap, so a receiver can read each key with its own
     * default.
     */
    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private PearUtil() {
    }

    /**
     * Reads the "/Pear" data item with the given client and hands its DataMap to the callback, or an
     * empty map where there is none.
     */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback) {
        // The URI has the wear scheme and the path only, with no node host.
        Uri uri = new Uri.Builder().scheme("wear").path(PATH).build();
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(
                new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult result) {
                        // The item is null when nothing was ever stored under the path.
                        DataItem item = result.getDataItem();
                        callback.onConfigDataMapFetched(
                                item == null ? new DataMap() : DataMapItem.fromDataItem(item).getDataMap());
                    }
                }
        );
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        // apply updates the in-memory values at once and writes the file later, so a getInt right
        // after already sees the new value.
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // All keys live in one private file, so a key such as "style" has one value for every
        // engine made in the process.
        return context.getSharedPreferences("Pear", Context.MODE_PRIVATE);
    }
}
