/*
 * Lets DiffUtil compare the adapter's current and incoming subscription lists by position. Entries
 * with equal product ids count as the same item, and such an item is rebound only when its title
 * also differs.
 */
package com.telverel.netwa.ui.options.subscriptionlist;

import android.support.v7.util.DiffUtil;

import java.util.List;

class SubscriptionDiffCallback extends DiffUtil.Callback {
      private List<Subscription> oldList;
      private List<Subscription> newList;

      SubscriptionDiffCallback(List<Subscription> oldList, List<Subscription> newList) {
        this.oldList = oldList;
        this.newList = newList;
      }

      @Override
      public int getOldListSize() {
        return oldList.size();
      }

      @Override
      public int getNewListSize() {
        return newList.size();
      }

      @Override
      public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getProductId().equals(newList.get(newItemPosition).getProductId());
      }

      @Override
      public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Id and store are not compared, so a change to only those does not rebind the row. A null
        // product id or title throws NullPointerException.
        return oldList.get(oldItemPosition).getProductId().equals(newList.get(newItemPosition).getProductId()) &&
                oldList.get(oldItemPosition).getTitle().equals(newList.get(newItemPosition).getTitle());
      }
}
