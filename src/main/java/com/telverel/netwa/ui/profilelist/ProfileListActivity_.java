/*
 * Builds every collaborator and view reference that ProfileListActivity declares, then lets the
 * parent wire them up and starts the subscription load. The fields are assigned here directly, so
 * they are visible to this subclass. The order matters: collaborators first, then setContentView,
 * then the findViewById lookups, and only after all of these initViews and loadSubscriptions,
 * which use them. The tests start this class through Robolectric and read the same fields.
 */
package com.telverel.netwa.ui.profilelist;

import android.os.Bundle;

import com.telverel.netwa.R;
import com.telverel.netwa.app.App;
import com.telverel.netwa.core.Session;
import com.telverel.netwa.core.ToolbarController;
import com.telverel.netwa.httprequests.requests.ProfileListRequest;
import com.telverel.netwa.httprequests.requests.ProfileRequest;
import com.telverel.netwa.httprequests.requests.SubscriptionRequest;
import com.telverel.netwa.push.PushTokenRegistrar;
import com.telverel.netwa.push.sound.SoundChannelManagerFactory;
import com.telverel.netwa.push.sound.SoundManager;
import com.telverel.netwa.ui.common.placeholder.PlaceholderManager;
import com.telverel.netwa.ui.profilelist.list.adapter.ProfileListAdapter;
import com.telverel.netwa.ui.profilelist.navigation.helpers.ProfileNavigator;
import com.telverel.netwa.ui.tutorial.controller.TutorialController;

/**
 * The start screen: creates the profile list's collaborators and views, then loads the
 * subscriptions.
 */
public final class ProfileListActivity_ extends ProfileListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs before any field below is set, so at that point every one of
        // them is still null.
        super.onCreate(savedInstanceState);
        profileAdapter = ProfileListAdapter.create(this);
        placeholder = new PlaceholderManager(this);
        toolbarController = new ToolbarController(this);
        profileNavigator = new ProfileNavigator();
        session = new Session(this);
        // The app-wide store that OptionsActivity_ writes to, so a subscription bought there is
        // visible here.
        subscriptionStore = App.getInstance().getSubscriptionStore();
        soundManager = new SoundManager(this);
        soundChannelManager = SoundChannelManagerFactory.create(this);
        profileRequest = new ProfileRequest(this);
        profileListRequest = new ProfileListRequest(this);
        subscriptionRequest = new SubscriptionRequest(this);
        pushTokenRegistrar = new PushTokenRegistrar(this);
        tutorialController = new TutorialController(this);
        // The layout comes after the collaborators; the findViewById calls below would return null
        // before it.
        setContentView(R.layout.activity_profile_list);
        toolbar = findViewById(R.id.toolbar);
        logoView = findViewById(R.id.logoView);
        settingsButton = findViewById(R.id.settingsButton);
        profileRecyclerView = findViewById(R.id.profileRecyclerView);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        addButton = findViewById(R.id.addButton);
        emptyText = findViewById(R.id.emptyText);
        // Uses both the views and the collaborators above; moving it earlier would meet null
        // fields.
        initViews();
        // Last step; ProfileListLoadTest waits for subscriptionStore to report loaded after the
        // screen starts.
        loadSubscriptions();
    }
}
