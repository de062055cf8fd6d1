/*
 * Builds the adapter from a Context. The private constructor runs initDependencies, which creates
 * the deleter, push requester, shared request params, executor and sound channel manager through
 * their factories. activity is set only when the context is a ProfileListActivity. Otherwise a
 * warning is logged and activity stays null.
 */
package com.telverel.netwa.ui.profilelist.list.adapter;

import android.content.Context;
import android.util.Log;

import com.telverel.netwa.async.TaskExecutorFactory;
import com.telverel.netwa.httprequests.params.RequestParamsFactory;
import com.telverel.netwa.httprequests.requesters.ProfileDeleterFactory;
import com.telverel.netwa.httprequests.requesters.PushSettingRequesterFactory;
import com.telverel.netwa.push.sound.SoundChannelManagerFactory;
import com.telverel.netwa.ui.profilelist.ProfileListActivity;

public final class ProfileListAdapter extends BaseProfileListAdapter {

    private Context context;

    private ProfileListAdapter(Context context) {
        this.context = context;
        initDependencies();
    }

    /**
     * This is the only way to create the adapter, so every instance has its dependencies set up.
     */
    public static ProfileListAdapter create(Context context) {
        return new ProfileListAdapter(context);
    }

    private void initDependencies() {
        deleter = ProfileDeleterFactory.create(context);
        pushRequester = PushSettingRequesterFactory.create(context);
        requestParams = RequestParamsFactory.create(context);
        executor = TaskExecutorFactory.create(context);
        soundChannelManager = SoundChannelManagerFactory.create(context);
        if (context instanceof ProfileListActivity) {
            activity = (ProfileListActivity) context;
        } else {
            Log.w("ProfileListAdapter_", "Due to Context class " + context.getClass().getSimpleName() + ", the @RootContext ProfileListActivity won't be populated");
        }
    }
}
