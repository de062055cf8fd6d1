/*
 * Holds one swipeable profile row and forwards its events to listeners set from outside. The
 * constructor wires the three action views and the push switch once. bind only swaps the
 * ProfileInfo and refreshes the texts and switch, so a recycled holder reports the profile it was
 * last bound to. The item view must be a SwipeLayout, since close and setOnLayoutChanged cast it.
 */
package com.telverel.netwa.ui.profilelist.list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.telverel.netwa.R;
import com.telverel.netwa.httprequests.response.profile.ProfileInfo;
import com.telverel.netwa.ui.common.view.swipelayout.SwipeLayout;

/**
 * A profile row: name, contact and push switch over the more, rename and delete actions, which
 * report the action codes 0, 1 and 2.
 */
public class ProfileViewHolder extends RecyclerView.ViewHolder {

    /**
     * The order sets the action codes: a view's index in this array is the action its click
     * reports.
     */
    private static final int[] ACTION_IDS = {R.id.moreAction, R.id.renameAction, R.id.deleteAction};

    private final TextView nameView;

    private final TextView contactView;

    private final SwitchButton pushSwitch;

    /**
     * The profile last bound; the switch listener reports this one, so it is null until bind first
     * runs.
     */
    private ProfileInfo profile;

    private CheckChangeListener checkChangeListener;

    private SwitchListener switchListener;

    public ProfileViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.profileName);
        contactView = itemView.findViewById(R.id.profileContact);
        pushSwitch = itemView.findViewById(R.id.pushSwitch);
        for (int i = 0; i < ACTION_IDS.length; i++) {
            // Copied into a final local so each lambda keeps its own index, 0 to 2.
            final int action = i;
            itemView.findViewById(ACTION_IDS[i]).setOnClickListener(view -> {
                if (checkChangeListener != null) {
                    // isChecked is always true here; only the action code tells the three clicks
                    // apart.
                    checkChangeListener.onCheckChanged(true, action);
                }
            });
        }
        // Set once here; bind uses setCheckedImmediatelyNoEvent, so showing a profile's state does
        // not fire it, only a change by the user does.
        pushSwitch.setOnCheckedChangeListener((button, isChecked) -> {
            if (switchListener != null) {
                switchListener.onSwitch(pushSwitch, isChecked, profile);
            }
        });
    }

    public void bind(ProfileInfo profile) {
        this.profile = profile;
        nameView.setText(profile.getName());
        contactView.setText(profile.getContact());
        // A push state of 1 shows on; any other value shows off.
        pushSwitch.setCheckedImmediatelyNoEvent(profile.getPushState() == 1);
    }

    /**
     * Sets the row to STATUS_CLOSED; the cast fails if the item view is not a SwipeLayout.
     */
    public void close() {
        ((SwipeLayout) itemView).changeStatus(SwipeLayout.STATUS_CLOSED, true);
    }

    /**
     * Runs when the row opens or closes.
     */
    public void setOnLayoutChanged(Runnable onLayoutChanged) {
        ((SwipeLayout) itemView).setOnStatusChanged(onLayoutChanged);
    }

    public void setCheckChangeListener(CheckChangeListener listener) {
        checkChangeListener = listener;
    }

    public void setSwitchListener(SwitchListener listener) {
        switchListener = listener;
    }

    public interface CheckChangeListener {

        void onCheckChanged(boolean isChecked, int action);
    }

    public interface SwitchListener {

        void onSwitch(SwitchButton switchButton, boolean isChecked, ProfileInfo profile);
    }
}
