/*
 * RecyclerView adapter that shows Subscription entries as button rows and hands every bound row
 * the single click listener it holds. setSubscriptions diffs the held list against a new one and
 * dispatches fine-grained change notifications. onCreateViewHolder and onBindViewHolder delegate
 * to inflateViewHolder and bind.
 */
package com.telverel.netwa.ui.options.subscriptionlist;

import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telverel.netwa.R;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListAdapter extends RecyclerView.Adapter {

    private List<Subscription> subscriptions = new ArrayList<>();
    private OnSubscriptionClickListener clickListener;

    public void setClickListener(OnSubscriptionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public SubscriptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.subscription_list_item, parent, false);

        return new SubscriptionViewHolder(view);
    }

    public void bind(SubscriptionViewHolder holder, int position) {
        holder.bind(subscriptions.get(position), clickListener);
    }

    public void setSubscriptions(List<Subscription> subscriptions) {
        // The diff is computed before the field is replaced, and the field is replaced before
        // dispatching. This order makes getItemCount already report the new size when the
        // notifications arrive. The new list is kept by reference.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SubscriptionDiffCallback(this.subscriptions, subscriptions));
        this.subscriptions = subscriptions;
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return subscriptions.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((SubscriptionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

}
