/*
 * Applies and saves the user's drag order of profiles as a list of pids, kept through
 * OrderStorage. Profiles whose pids are in the saved order come first, in that order. The rest
 * follow, sorted by ItemComparator.
 */
package com.telverel.netwa.ui.profilelist.list.order;

import android.content.Context;
import android.util.SparseArray;

import com.telverel.netwa.httprequests.response.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderSorter {

    private static OrderList buildOrderList(List<ProfileInfo> data) {
        List<Integer> pids = new ArrayList<>();
        for (ProfileInfo profile : data) {
            pids.add(profile.getPid());
        }
        return new OrderList(pids);
    }

    /**
     * For example, a saved order [5, 2, 9] with incoming pids 2, 7, 5 and 3 yields 5, 2, then 3
     * and 7 ordered by name and pid. Pid 9 is skipped because no such profile arrived.
     */
    public static List<ProfileInfo> sortByOrder(Context context, List<ProfileInfo> source) {
        OrderList order = OrderStorage.loadOrder(context);
        if (order.getPids() == null) {
            // No saved order
            return source;
        }

        SparseArray<ProfileInfo> profilesWithPids = new SparseArray<>();
        for (ProfileInfo profile : source) {
            profilesWithPids.append(profile.getPid(), profile);
        }

        // Starts with every incoming profile. What remains after the ordered pass forms the sorted
        // tail.
        Set<ProfileInfo> leftProfiles = new HashSet<>(source);
        List<ProfileInfo> result = new ArrayList<>();
        for (Integer pid : order.getPids()) {
            ProfileInfo profile = profilesWithPids.get(pid);
            if (profile != null) {
                leftProfiles.remove(profile);
                result.add(profile);
            }
        }
        ArrayList<ProfileInfo> list = new ArrayList<>(leftProfiles);
        Collections.sort(list, new ItemComparator());
        result.addAll(list);
        return result;
    }

    public static void clearOrder(Context context) {
        OrderStorage.clearOrder(context);
    }

    /**
     * Stores the pids of the given list in their current order, replacing any earlier saved order.
     */
    public static void saveSortedOrder(Context context, List<ProfileInfo> source) {
        OrderList orderList = buildOrderList(source);
        OrderStorage.saveOrder(context, orderList);
    }
}
