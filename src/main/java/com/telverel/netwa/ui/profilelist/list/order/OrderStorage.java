/*
 * Persists the pid order as a JSON array in private SharedPreferences. The last saved order is
 * also kept in a static cache, which loadOrder returns first.
 */
package com.telverel.netwa.ui.profilelist.list.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class OrderStorage {

    private static OrderList cachedOrder;

    /**
     * Only saveOrder fills the cache, so until the first save every call re-reads and parses the
     * stored JSON.
     */
    static OrderList loadOrder(Context context) {
        if (cachedOrder != null) {
            return cachedOrder;
        }
        final String json = context.getSharedPreferences("pids_order_pref", Context.MODE_PRIVATE)
                .getString("pids_order", "");
        final List<Integer> pids = new Gson().fromJson(
                json, new TypeToken<List<Integer>>() {}.getType());
        return new OrderList(pids);
    }

    static void saveOrder(Context context, OrderList order) {
        // The cache is set before the asynchronous apply, so reads in this process see the new
        // order at once.
        cachedOrder = order;
        String json = new Gson().toJson(order.getPids());
        SharedPreferences.Editor editor = context.getSharedPreferences("pids_order_pref", Context.MODE_PRIVATE).edit();
        editor.putString("pids_order", json);
        editor.apply();
    }

    /**
     * Clears the whole preference file, and uses commit so the removal is written before the
     * method returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void clearOrder(Context context) {
        cachedOrder = null;
        context.getSharedPreferences("pids_order_pref", Context.MODE_PRIVATE).edit().clear().commit();
    }
}
