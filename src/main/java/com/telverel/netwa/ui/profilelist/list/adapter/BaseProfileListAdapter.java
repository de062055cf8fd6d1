/*
 * Backs a RecyclerView of swipeable profile rows. updateProfiles puts the incoming profiles in the
 * saved order and replaces the list, and bindHolder wires each row's click, check and push-switch
 * events. Those events become HTTP requests run through the shared executor, and all requests fill
 * one shared RequestParams object. Each delete or push toggle stores its action in
 * pendingCallback, and the response callbacks clear it. A successful delete removes the row by
 * pid, and a failed push toggle rolls back the switch and the stored state. setRecyclerView must
 * be called before updateProfiles, closeOpenSwipes or a delete success, because each of them uses
 * that view.
 */
package com.telverel.netwa.ui.profilelist.list.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telverel.netwa.R;
import com.telverel.netwa.async.TaskExecutor;
import com.telverel.netwa.async.task.RequestTask;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.params.RequestParams;
import com.telverel.netwa.httprequests.requesters.ProfileDeleter;
import com.telverel.netwa.httprequests.requesters.PushSettingRequester;
import com.telverel.netwa.httprequests.response.deletion.ProfileDeleteResponse;
import com.telverel.netwa.httprequests.response.profile.ProfileInfo;
import com.telverel.netwa.httprequests.response.push.PushSettingResponse;
import com.telverel.netwa.push.sound.SoundChannelManager;
import com.telverel.netwa.ui.common.ClickListener;
import com.telverel.netwa.ui.common.action.ActionCallback;
import com.telverel.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.telverel.netwa.ui.profilelist.ProfileListActivity;
import com.telverel.netwa.ui.profilelist.list.order.OrderSorter;
import com.telverel.netwa.ui.profilelist.list.support.MoreActionListener;
import com.telverel.netwa.ui.profilelist.list.support.RenameListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseProfileListAdapter extends RecyclerView.Adapter implements ProfileListListener {

    /**
     * These dependencies are filled in by ProfileListAdapter. activity stays null when the context
     * is not a ProfileListActivity, and the null checks before syncOrientation allow for that.
     */
    ProfileListActivity activity;
    TaskExecutor executor;
    ProfileDeleter deleter;
    PushSettingRequester pushRequester;
    RequestParams requestParams;
    SoundChannelManager soundChannelManager;

    /**
     * Action codes that the row ClickListener's switch dispatches on: more, rename and delete.
     */
    private final int actionMore = 0;
    private final int actionRename = 1;
    private final int actionDelete = 2;
    /**
     * Holds the pids with a delete request in flight. A second delete of the same pid is ignored
     * until a response removes the pid from this set.
     */
    private final Set<Integer> deletingPids = new HashSet<>();
    private List<ProfileInfo> profiles = new ArrayList<>();
    private RenameListener renameListener;
    private MoreActionListener moreActionListener;
    private RecyclerView recyclerView;
    private ValueChangeListener<List<ProfileInfo>> changeListener;
    /**
     * Holds the latest delete or push action. Both the error and success callbacks call its
     * clear().
     */
    private ActionCallback pendingCallback;
    /**
     * When set, a push toggle marks switchStateChanged. The next updateProfiles then keeps the
     * local push states instead of the incoming ones.
     */
    private boolean preserveSwitchState = false;
    private boolean switchStateChanged = false;

    /**
     * The pid is marked as deleting before the request is sent, so repeated delete taps on a row
     * send only one request. The callback reads the pid again at run time and sends nothing if the
     * list has shrunk below the position.
     */
    private void deleteAt(final int position) {
        // A negative position is ignored, such as -1 from getAdapterPosition for a row no longer
        // in the adapter.
        if (position < 0) {
            return;
        }
        final int pid = profiles.get(position).getPid();
        if (deletingPids.contains(pid)) {
            return;
        }
        deletingPids.add(pid);
        pendingCallback = new ActionCallback() {

            @Override
            public void execute() {
                if (position < getItemCount()) {
                    requestDelete(profiles.get(position).getPid());
                }
            }

            @Override
            public void clear() { }
        };
        pendingCallback.execute();
    }

    /**
     * Pre-fills the pool for view type 0 so that rows are ready before the list binds. For
     * example, 20 profiles give a cap of 15, and with 4 views already pooled, 11 new holders are
     * created.
     */
    private void prepareRecycledPool(RecyclerView recyclerView, int expectedSize) {
        RecyclerView.RecycledViewPool pool = recyclerView.getRecycledViewPool();
        // The pool is capped at 15 views
        int expectedPoolSize = expectedSize < 15 ? expectedSize : 15;
        pool.setMaxRecycledViews(0, expectedPoolSize);
        // When the pool already holds the capped count or more, this is zero or negative and no
        // holder is created.
        int needToReserve = expectedPoolSize - pool.getRecycledViewCount(0);
        if (needToReserve > 0) {
            for (int i = 0; i < needToReserve; i++) {
                pool.putRecycledView(createViewHolder(recyclerView, 0));
            }
        }
    }

    /**
     * Writes the new push state into the row's data at once, then sends the request.
     * SwitchCallback then either confirms the switch or reverts both the switch and the data.
     */
    private void togglePush(final ProfileInfo profile, final SwitchButton button, boolean isChecked, final ProfileInfo data) {
        activity.clearSelection();
        data.setPushState(isChecked ? 1 : 0);
        pendingCallback = new ActionCallback() {

            @Override
            public void execute() {
                setPushSwitch(button, isChecked, profile.getPid());
                // Recorded only when preserveSwitchState is on, so that updateProfiles restores
                // the local states.
                if (preserveSwitchState) {
                    switchStateChanged = true;
                }
            }

            @Override
            public void clear() { }
        };
        pendingCallback.execute();
    }

    /**
     * The checked value is ignored; a check change is forwarded as a click on the row with that
     * action code.
     */
    private static void forwardCheck(ClickListener listener, ProfileViewHolder holder, boolean isChecked, int action) {
        listener.performClick(holder.itemView, action);
    }

    /**
     * Overwrites pid and needPush (1 or 0) in the shared params. The callback carries the button
     * and the intended state for the response.
     */
    private void setPushSwitch(SwitchButton button, boolean isChecked, int pid) {
        pushRequester.setCallback(new SwitchCallback(activity, button, isChecked, pid));
        requestParams.put("pid", String.valueOf(pid));
        requestParams.put("needPush", String.valueOf(isChecked ? 1 : 0));
        executor.execute(new RequestTask(pushRequester, requestParams));
    }

    /**
     * Sends the delete through the shared executor. DeleteCallback removes the row only on
     * success.
     */
    private void requestDelete(int pid) {
        deleter.setCallback(new DeleteCallback(activity, pid));
        requestParams.put("pid", String.valueOf(pid));
        executor.execute(new RequestTask(deleter, requestParams));
    }

    /**
     * Called by a SwipeLayout when a row opens or closes. The flag is unused, and the activity
     * only re-syncs its orientation.
     */
    private void onItemExpandedChanged(boolean isExpanded) {
        if (activity != null) {
            activity.syncOrientation();
        }
    }

    private void refreshDecorations() {
        recyclerView.invalidateItemDecorations();
    }

    /**
     * Inflates a row with full width and wrap-content height. Expanding or collapsing the row
     * reaches onItemExpandedChanged only when the root view is a SwipeLayout.
     */
    public ProfileViewHolder createHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_list_swipe_layout, parent, false);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (layout instanceof SwipeLayout) {
            ((SwipeLayout)layout).setItemExpandedListener(this::onItemExpandedChanged);
        }
        return new ProfileViewHolder(layout);
    }

    @Override
    public void closeAllItems() {
        closeOpenSwipes();
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        // Moves one entry by swapping adjacent pairs, which shifts the rows in between. For
        // example, a move from 1 to 3 turns [A,B,C,D] into [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(profiles, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(profiles, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // The order is saved on every drag step, so a later updateProfiles keeps it.
        OrderSorter.saveSortedOrder(activity, profiles);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Accepts a new profile list, applies the saved order, replaces the contents of the existing
     * list in place, and tells the list of the change.
     */
    public void updateProfiles(RecyclerView recyclerView, List<ProfileInfo> newProfiles) {
        // Sizes and fills the pool for the new count before the data change is announced.
        prepareRecycledPool(recyclerView, newProfiles.size());
        newProfiles = OrderSorter.sortByOrder(activity, newProfiles);
        // After a local toggle, each incoming profile takes the push state held for its pid in the
        // current list. For example, current pid 7 at 1 and incoming pid 7 at 0 gives 1. Pids not
        // in the current list keep their incoming state.
        if (switchStateChanged) {
            SparseIntArray pushStates = new SparseIntArray();
            for (ProfileInfo profile : this.profiles) {
                pushStates.put(profile.getPid(), profile.getPushState());
            }
            for (ProfileInfo profile : newProfiles) {
                profile.setPushState(pushStates.get(profile.getPid(), profile.getPushState()));
            }
        }
        // Refills the same list object, so the reference handed to the change listener stays
        // current.
        profiles.clear();
        profiles.addAll(newProfiles);
        notifyDataSetChanged();
        // Open swipes are closed on a later turn of the view's message queue. The flag is then
        // reset, so only one update keeps the local states.
        this.recyclerView.post(this::closeOpenSwipes);
        switchStateChanged = false;
    }

    public void setMoreActionListener(MoreActionListener listener) {
        this.moreActionListener = listener;
    }

    public void setRenameListener(RenameListener listener) {
        this.renameListener = listener;
    }

    public void setChangeListener(ValueChangeListener<List<ProfileInfo>> listener) {
        this.changeListener = listener;
    }

    public void bindHolder(final ProfileViewHolder holder, final int position) {
        // The more and rename handlers use the profile captured at bind time. Delete instead reads
        // the holder's current adapter position when tapped.
        if (position < 0) {
            return;
        }
        holder.setOnLayoutChanged(this::refreshDecorations);
        final ProfileInfo profile = profiles.get(position);
        holder.bind(profile);
        ClickListener clickListener = new ClickListener(500L) {

            @Override
            public void onClick(View view, int action) {
                switch (action) {
                    case actionMore:
                        moreActionListener.onMoreAction(profile);
                        // More and rename close the row's swipe after handing off. Delete leaves
                        // the row open until the list changes.
                        holder.close();
                        break;
                    case actionRename:
                        renameListener.onRename(profile.getPid());
                        holder.close();
                        break;
                    case actionDelete:
                        int pos = holder.getAdapterPosition();
                        // Positions past the end are dropped here, and deleteAt drops negative
                        // ones.
                        if (pos < getItemCount()) {
                            deleteAt(pos);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Check changes are routed through the same click listener, so they dispatch by action
        // code just like taps.
        holder.setCheckChangeListener((isChecked, action) -> forwardCheck(clickListener, holder, isChecked, action));
        holder.setSwitchListener((switchButton, isChecked, data) -> togglePush(profile, switchButton, isChecked, data));
    }

    public void setPreserveSwitchState(boolean preserveSwitchState) {
        this.preserveSwitchState = preserveSwitchState;
    }

    public boolean isEmpty() {
        return profiles.isEmpty();
    }

    /**
     * Each child is cast to SwipeLayout, so every child of the list must be a row built by
     * createHolder.
     */
    public void closeOpenSwipes() {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            SwipeLayout swipeLayout = (SwipeLayout)recyclerView.getChildAt(i);
            swipeLayout.changeStatus(SwipeLayout.STATUS_CLOSED, true);
        }
    }

    @Override
    public int getItemCount() {
        return profiles.size();
    }

    @Override
    public long getItemId(int position) {
        // The pid serves as the item id, and a negative position yields 0.
        if (position < 0) {
            return 0;
        }
        return profiles.get(position).getPid();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ProfileViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * On either outcome it clears the pending action and frees the pid for another delete attempt.
     * On success it also deletes the profile's sound channel on Android O and later, and after 300
     * ms re-syncs the activity's orientation.
     */
    private class DeleteCallback extends HttpCallback<ProfileDeleteResponse> {
        private int profileId;

        DeleteCallback(Context context, int id) {
            super(context);
            this.profileId = id;
        }

        @Override
        protected void onError(HttpError error) {
            pendingCallback.clear();
            deletingPids.remove(profileId);
        }

        @Override
        public void onSuccess(ProfileDeleteResponse response) {
            pendingCallback.clear();
            deletingPids.remove(profileId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                soundChannelManager.deleteChannel(Integer.toString(profileId));
            }
            // The row is found by pid rather than by the tapped position, because rows may have
            // moved during the request. Only the first match is removed, and no change is reported
            // if the pid is absent.
            for (int i = 0; i < profiles.size(); i++) {
                if (profiles.get(i).getPid() == profileId) {
                    profiles.remove(i);
                    notifyItemRemoved(i);
                    // changeListener must be set before a delete succeeds, because it is called
                    // without a null check.
                    changeListener.onChanged(profiles);
                    break;
                }
            }
            recyclerView.postDelayed(this::refreshActivity, 300L);
        }

        private void refreshActivity() {
            if (activity != null) {
                activity.syncOrientation();
            }
        }
    }

    /**
     * Carries the button, the state that was requested and the pid, so that a failure can find and
     * revert the right row.
     */
    private class SwitchCallback extends HttpCallback<PushSettingResponse> {
        private boolean enabled;
        private SwitchButton switchButton;
        private int pid;

        SwitchCallback(Context context, SwitchButton button, boolean enabled, int pid) {
            super(context);
            this.enabled = enabled;
            this.switchButton = button;
            this.pid = pid;
        }

        @Override
        protected void onError(HttpError error) {
            pendingCallback.clear();
            // The switch and the profile's push state, found by pid, snap back to their previous
            // state without firing the listener.
            switchButton.setCheckedImmediatelyNoEvent(!enabled);
            for (ProfileInfo profile : profiles) {
                if (profile.getPid() == pid) {
                    // The revert stores 0 when enabling failed and 1 when disabling failed.
                    profile.setPushState(enabled ? 0 : 1);
                }
            }
        }

        @Override
        public void onSuccess(PushSettingResponse response) {
            pendingCallback.clear();
            // Sets the requested state without firing the switch listener, so no new request is
            // sent.
            switchButton.setCheckedNoEvent(enabled);
        }
    }
}
