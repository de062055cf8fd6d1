/*
 * Holds the saved pid order. The list is stored as given, and a null list means no saved order.
 */
package com.telverel.netwa.ui.profilelist.list.order;

import java.util.List;

public class OrderList {

    private List<Integer> pids;

    OrderList(List<Integer> pids) {
        this.pids = pids;
    }

    List<Integer> getPids() {
        return pids;
    }
}
