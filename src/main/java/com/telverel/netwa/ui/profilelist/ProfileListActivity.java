/*
 * Screen that lists profiles and loads them from the server. A successful subscription request
 * leads to checkSubscriptionState, which either shows the intro and waits for activation or calls
 * initProfiles. If the session is not registered, initProfiles registers first through
 * profileRequest and handleRegistration; otherwise it fetches the list through refreshProfiles and
 * ProfileListCallback, which feeds handleProfiles. currentState points at serverState or
 * cacheState, so request callbacks can retry the matching load or finish with onLoadError. The
 * activity also handles exit on a double back press, locks orientation during row swipes, shows
 * the contact dialog and creates a notification channel per profile.
 */
package com.telverel.netwa.ui.profilelist;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telverel.netwa.R;
import com.telverel.netwa.app.App;
import com.telverel.netwa.async.asyncui.AsyncActivity;
import com.telverel.netwa.async.task.RequestTask;
import com.telverel.netwa.core.Session;
import com.telverel.netwa.core.ToolbarController;
import com.telverel.netwa.core.subscription.SubscriptionStore;
import com.telverel.netwa.httprequests.callback.ContentAvailability;
import com.telverel.netwa.httprequests.callback.HttpCallback;
import com.telverel.netwa.httprequests.callback.HttpError;
import com.telverel.netwa.httprequests.requests.ProfileListRequest;
import com.telverel.netwa.httprequests.requests.ProfileRequest;
import com.telverel.netwa.httprequests.requests.SubscriptionRequest;
import com.telverel.netwa.httprequests.response.profile.ProfileInfo;
import com.telverel.netwa.httprequests.responses.profiles.ProfileListResponse;
import com.telverel.netwa.httprequests.responses.registration.RegistrationResponse;
import com.telverel.netwa.httprequests.responses.subscriptions.SubscriptionResponse;
import com.telverel.netwa.push.PushTokenRegistrar;
import com.telverel.netwa.push.sound.SoundChannelManager;
import com.telverel.netwa.push.sound.SoundManager;
import com.telverel.netwa.ui.common.CommonHelper;
import com.telverel.netwa.ui.common.DebouncedClickListener;
import com.telverel.netwa.ui.common.action.ActionCallback;
import com.telverel.netwa.ui.common.action.ActionListener;
import com.telverel.netwa.ui.common.placeholder.ListStateListener;
import com.telverel.netwa.ui.common.placeholder.PlaceholderManager;
import com.telverel.netwa.ui.common.view.swipelayout.SwipeLayout;
import com.telverel.netwa.ui.options.OptionsActivity_;
import com.telverel.netwa.ui.profilelist.dialog.ContactDialog;
import com.telverel.netwa.ui.profilelist.dialog.ContactDialogFactory;
import com.telverel.netwa.ui.profilelist.list.adapter.BaseProfileListAdapter;
import com.telverel.netwa.ui.profilelist.list.support.ItemMoveCallback;
import com.telverel.netwa.ui.profilelist.list.support.DividerItemDecoration;
import com.telverel.netwa.ui.profilelist.navigation.helpers.ProfileNavigator;
import com.telverel.netwa.ui.tutorial.controller.TutorialController;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Implements ContentAvailability and ListStateListener so that the HTTP callbacks built here can
 * query isContentAvailable and getCurrentState and can report refresh and item changes back.
 */
@SuppressLint("Registered")
public class ProfileListActivity extends AsyncActivity implements ContentAvailability, ListStateListener {

    protected BaseProfileListAdapter profileAdapter;

    protected PlaceholderManager placeholder;

    protected ToolbarController toolbarController;

    protected ProfileNavigator profileNavigator;

    protected CommonHelper commonHelper;

    protected Session session;

    protected SubscriptionStore subscriptionStore;

    SoundManager soundManager;

    protected SoundChannelManager soundChannelManager;

    protected ProfileRequest profileRequest;

    protected ProfileListRequest profileListRequest;

    protected SubscriptionRequest subscriptionRequest;

    protected PushTokenRegistrar pushTokenRegistrar;

    Toolbar toolbar;

    ImageView logoView;

    ImageView settingsButton;

    RecyclerView profileRecyclerView;

    SwipeRefreshLayout swipeRefresh;

    View addButton;

    TextView emptyText;

    TutorialController tutorialController;

    private ContactDialog contactDialog;

    static {
        // Runs once when the class loads, before any instance inflates layouts, so AppCompat can
        // load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * Set by the first counted back press and cleared 2000 ms later by resetBackPressed. A second
     * press while it is set finishes this activity and those below it with the same affinity.
     */
    boolean backPressPending = false;
    /**
     * Stays true until a response with at least one profile arrives; while it is true, onLoadError
     * schedules the empty text.
     */
    private boolean firstLoad = true;
    /**
     * Current while registering with the server. Retry repeats the registration request, and
     * completion goes to onLoadError.
     */
    private ActionListener serverState = new ActionCallback() {

        @Override
        public void onRetry() {
            loadProfilesFromServer();
        }

        @Override
        public void onComplete() {
            onLoadError();
        }
    };
    /**
     * Keeps refreshProfiles from issuing a second list request while one is pending. It is set
     * after execute and cleared in both ProfileListCallback outcomes.
     */
    private boolean loadingInProgress = false;

    /**
     * Current while loading from cache. Retry goes back through loadProfilesFromCache.
     * ProfileListCallback errors and every handled list response also complete it.
     */
    private ActionListener cacheState = new ActionCallback() {

        @Override
        public void onRetry() {
            loadProfilesFromCache();
        }

        @Override
        public void onComplete() {
            onLoadError();
        }
    };
    /**
     * Points at serverState or cacheState, whichever load started last, and is handed out through
     * getCurrentState. It is null until the first load starts.
     */
    private ActionListener currentState;

    /**
     * A failed request ends the load through cacheState, even when currentState is serverState; a
     * successful one feeds handleProfiles. Both paths clear loadingInProgress and turn off
     * switch-state preservation, and only success may start the subscription request.
     */
    public class ProfileListCallback extends HttpCallback<ProfileListResponse> {

        ProfileListCallback(Context context) {
            super(context);
        }

        @Override
        protected void onError(HttpError error) {
            cacheState.onComplete();
            loadingInProgress = false;
            profileAdapter.setPreserveSwitchState(false);
        }

        @Override
        public void onSuccess(ProfileListResponse response) {
            handleProfiles(response);
            loadingInProgress = false;
            profileAdapter.setPreserveSwitchState(false);
            // Subscriptions are requested only while the store reports them as not loaded.
            if (!subscriptionStore.isLoaded()) {
                loadSubscriptions();
            }
        }
    }

    /**
     * Handles the response to the request sent by loadProfilesFromServer. A failure completes
     * serverState, which ends in onLoadError.
     */
    public class RegistrationCallback extends HttpCallback<RegistrationResponse> {

        RegistrationCallback(Context context) {
            super(context);
        }

        @Override
        protected void onError(HttpError error) {
            serverState.onComplete();
        }

        @Override
        protected void onSuccess(RegistrationResponse response) {
            handleRegistration(response);
        }
    }

    void initViews() {
        profileAdapter.setRecyclerView(profileRecyclerView);
        setupToolbar();
        setupRecyclerView();
        profileNavigator.mode = 0;
    }

    /**
     * On success the subscriptions and their status are stored, then checkSubscriptionState runs.
     * The error handler does nothing itself. Retry calls this method again, and the silent check
     * uses isSyncBlocked, which always returns false.
     */
    void loadSubscriptions() {
        subscriptionRequest.setCallback(new HttpCallback<SubscriptionResponse>(this) {

            @Override
            protected void onSuccess(SubscriptionResponse result) {
                subscriptionStore.setSubscriptions(result.getSubscriptions());
                subscriptionStore.setStatus(result.getStatus());
                checkSubscriptionState();
            }

            @Override
            protected void onError(HttpError error) {
            }
        }.setRetryAction(this::loadSubscriptions)
                .setSilentCheck(ProfileListActivity::isSyncBlocked));
        taskManager.execute(new RequestTask(subscriptionRequest));
    }

    void setupSettingsButton() {
        settingsButton.setOnClickListener(new DebouncedClickListener(300) {

            @Override
            public void onDebouncedClick(View view) {
                // Open swipe rows are closed before moving to the options screen.
                clearSelection();
                startActivity(new Intent(getApplicationContext(), OptionsActivity_.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    void setupAddButton() {
        addButton.setOnClickListener(new DebouncedClickListener(500) {

            @Override
            public void onDebouncedClick(View v) {
                clearSelection();
                profileNavigator.openAddProfile(ProfileListActivity.this);
            }
        });
    }

    @Override
    public boolean isContentAvailable() {
        return !profileAdapter.isEmpty();
    }

    /**
     * If the subscription is inactive, the intro is shown 300 ms later and initProfiles waits for
     * the store's activation callback. If it is active, profiles load at once.
     */
    void checkSubscriptionState() {
        if (!subscriptionStore.isActive(this)) {
            Completable.timer(300, TimeUnit.MILLISECONDS).andThen(Completable.fromRunnable(this::enterFirstRun)).subscribe();
        }
        if (!subscriptionStore.isActive(this)) {
            subscriptionStore.setOnActivatedListener(this::postInitialLoad);
        } else {
            initProfiles();
        }
    }


    /**
     * While the intro shows, back presses skip the navigator, so two presses exit; initProfiles
     * clears allowBackExit again.
     */
    private void enterFirstRun() {
        profileNavigator.showIntro(this, false);
        allowBackExit = true;
    }

    private static boolean isSyncBlocked() {
        return false;
    }

    /**
     * Delays initProfiles by the platform's medium animation time, using a Handler on the calling
     * thread's looper.
     */
    private void postInitialLoad() {
        new Handler().postDelayed(this::initProfiles, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    void hideEmptyText() {
        emptyText.setVisibility(View.GONE);
    }


    private void clearSession() {
        App.getInstance().getSessionStore().clear();
    }

    private void hideRefreshing() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Completes cacheState, which runs onLoadError: the placeholder and refresh spinner are
     * hidden, and on first load the empty text is scheduled.
     */
    void notifyOfflineState() {
        cacheState.onComplete();
    }

    private void notifyAdapterChanged() {
        profileAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the loading placeholder over the list root, hides the empty text and asks the adapter
     * to preserve switch state while data is pending.
     */
    public void showPlaceholder() {
        placeholder.show(R.id.loadingPlaceholder, R.id.profileListRootView);
        emptyText.setVisibility(View.GONE);

        profileAdapter.setPreserveSwitchState(true);
    }

    /**
     * Ends a load, whether it succeeded or failed: it hides the placeholder and spinner and, only
     * while firstLoad is true, shows the empty text 200 ms later.
     */
    public void onLoadError() {
        placeholder.hide();
        hideRefreshing();
        if (firstLoad) {
            emptyText.postDelayed(this::showEmptyText, 200);
        }

        profileAdapter.setPreserveSwitchState(false);
    }

    private void resetBackPressed() {
        backPressPending = false;
    }

    private void showEmptyText() {
        emptyText.setVisibility(View.VISIBLE);
    }

    /**
     * Locks orientation while a SwipeLayout swipe is active in the list and unlocks it otherwise.
     */
    public void syncOrientation() {
        setOrientationLocked(SwipeLayout.isSwiping(profileRecyclerView));
    }

    /**
     * With allowBackExit set, the navigator is bypassed; otherwise the navigator gets the press
     * first, and only an unhandled press counts toward exit. Example: one press shows the toast
     * and sets backPressPending; a second press within 2000 ms exits; after 2000 ms the next press
     * shows the toast again.
     */
    @Override
    public void onBackPressed() {
        if (allowBackExit || !profileNavigator.handleBackPressed(this)) {
            if (backPressPending) {
                ActivityCompat.finishAffinity(this);
                return;
            }
            backPressPending = true;
            Toast.makeText(this, R.string.press_back_hint, Toast.LENGTH_SHORT)
                    .show();
            new Handler().postDelayed(this::resetBackPressed, 2000);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Turning to landscape deactivates the tutorial; turning back to portrait does not
        // reactivate it here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            tutorialController.setActive(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the activation callback so the store no longer refers to this destroyed activity's
        // postInitialLoad.
        subscriptionStore.setOnActivatedListener(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tutorialController.setActive(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows left swiped open are closed whenever the screen returns to the foreground.
        profileAdapter.closeOpenSwipes();
    }

    public void clearSelection() {
        profileAdapter.closeOpenSwipes();
    }

    public TutorialController getTutorial() {
        return tutorialController;
    }


    /**
     * Reached only after the subscription is found active. An unregistered session goes through
     * server registration, and a registered one loads the list directly. Listeners, dialogs, the
     * tutorial prompt and the buttons are wired after the asynchronous load has started.
     */
    private void initProfiles() {
        setupRefresh();
        allowBackExit = false;
        if (!session.isRegistered()) {
            loadProfilesFromServer();
        } else {
            loadProfilesFromCache();
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        profileAdapter.setRenameListener(this::openProfile);
        profileAdapter.setChangeListener(this::updateEmptyState);
        setupDialogs();
        tutorialController.show(900, new String[]{"ADD_FIRST_PROFILE_PROMPT"});
        setupAddButton();
        setupSettingsButton();
        // The sound preload is skipped when the fragment manager has saved state or when
        // READ_EXTERNAL_STORAGE is not granted; when it runs, it subscribes on the io scheduler.
        if (!getSupportFragmentManager().isStateSaved()) {
            if (new RxPermissions(this).isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                soundManager.preloadSounds().subscribeOn(Schedulers.io()).subscribe();
            }
        }
    }

    private void setupDialogs() {
        contactDialog = ContactDialogFactory.builder().build();
        // The dialog is built before the adapter can request it through the more-action listener.
        profileAdapter.setMoreActionListener(this::showContactDialog);
    }

    /**
     * A null or empty list schedules the empty text 200 ms later; a non-empty list leaves its
     * visibility as it is.
     */
    private void updateEmptyState(List<ProfileInfo> profileList) {
        if (profileList == null || profileList.isEmpty()) {
            emptyText.postDelayed(this::showEmptyText, 200);
        }
    }

    private void openProfile(int position) {
        profileNavigator.openProfile(this, position);
    }

    /**
     * The contact text depends on the messenger code. "VK" formats the vk_link string with the
     * contact. "TG" and "WA" prefix a plus sign, so contact 12345 becomes "+12345". Any other code
     * gives an empty contact. A null messenger throws NullPointerException in the string switch.
     * isAdded and dialogShowing both stop a second dialog from opening before the first is
     * dismissed.
     */
    private void showContactDialog(ProfileInfo profile) {
        if (contactDialog.isAdded()) {
            return;
        }

        final String messenger = profile.getMessenger();
        String contact;
        switch (messenger) {
            case "VK":
                contact = getString(R.string.vk_link, profile.getContact());
                break;
            case "TG":
                contact = "+" + profile.getContact();
                break;
            case "WA":
                contact = "+" + profile.getContact();
                break;
            default:
                contact = "";
        }

        String message = profile.getName() + "\n" + contact;

        if (!dialogShowing) {
            dialogShowing = true;
            contactDialog.show(this, message, contact, String.valueOf(profile.getPid()));
            // dialogShowing is cleared only by this dismiss listener, which is registered after
            // show.
            contactDialog.setOnDismissListener(this::resetDialogShowing);
        }
    }

    private void setupToolbar() {
        toolbarController.attach(toolbar).setup();
    }

    private void setupRefresh() {
        swipeRefresh.setOnRefreshListener(this::refreshProfiles);
    }

    private void setupRecyclerView() {
        // Stable ids are enabled before setAdapter, because RecyclerView rejects the change once
        // the adapter has observers.
        profileAdapter.setHasStableIds(true);
        profileRecyclerView.addItemDecoration(new DividerItemDecoration(this));

        profileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        profileRecyclerView.setHasFixedSize(true);
        profileRecyclerView.setAdapter(profileAdapter);
        profileRecyclerView.setOnTouchListener(this::onRecyclerTouch);
        // Attaches an ItemTouchHelper driven by ItemMoveCallback, which is built around the
        // adapter.
        ItemMoveCallback callback = new ItemMoveCallback(profileAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(profileRecyclerView);
    }

    /**
     * Marks serverState as current and shows the placeholder before the registration request runs.
     */
    private void loadProfilesFromServer() {
        currentState = serverState;
        showPlaceholder();
        profileRequest.setCallback(new RegistrationCallback(this)
                .setContentAvailability(this)
                .setListStateListener(this));
        taskManager.execute(new RequestTask(profileRequest));
    }

    private void loadProfilesFromCache() {
        currentState = cacheState;
        showPlaceholder();
        // Loading from cache issues the same list request as a pull-to-refresh; only currentState
        // and the placeholder differ.
        refreshProfiles();
    }

    /**
     * An unregistered session is sent to registration. Otherwise a pending list request causes an
     * early return, so repeated pulls or callbacks issue one request at a time.
     */
    private void refreshProfiles() {
        if (!session.isRegistered()) {
            loadProfilesFromServer();
            return;
        }
        if (loadingInProgress) {
            return;
        }
        profileListRequest.setCallback(new ProfileListCallback(this)
                .setContentAvailability(this)
                .setListStateListener(this));
        taskManager.execute(new RequestTask(profileListRequest));
        loadingInProgress = true;
        profileAdapter.setPreserveSwitchState(true);
    }

    /**
     * Every finger-down closes open swipes. Returning false leaves the event unconsumed, so the
     * list still scrolls and handles gestures.
     */
    private boolean onRecyclerTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clearSelection();
        }
        return false;
    }

    /**
     * Locking leaves a portrait request untouched and otherwise pins the current display rotation.
     * Unlocking returns to UNSPECIFIED. Without a WindowManager, rotation 0 gives portrait.
     */
    private void setOrientationLocked(boolean locked) {
        int orientation = getRequestedOrientation();
        if (locked && orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            return;
        }
        if (!locked) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            return;
        }
        int rotation = Surface.ROTATION_0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            rotation = windowManager.getDefaultDisplay().getRotation();
        }
        // Lock to the orientation matching the current display rotation
        switch (rotation) {
            // ROTATION_270 and any other value take the default.
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        setRequestedOrientation(orientation);
    }

    /**
     * The session is saved and the task manager reset first. Only a non-null, non-empty auth token
     * goes further: the app session store is cleared, the Firebase instance id is requested
     * asynchronously for push registration, and the list is refreshed without waiting for that id.
     */
    private void handleRegistration(RegistrationResponse response) {
        session.save(response);
        taskManager.reset();
        if (response.getAuthToken() != null && !response.getAuthToken().isEmpty()) {
            clearSession();
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(this::storePushToken)
                    .addOnFailureListener(ProfileListActivity::logPushTokenError);
            refreshProfiles();
        }
    }

    /**
     * Receives the Firebase token result; a failure is only logged under the PushToken tag.
     */
    private void storePushToken(InstanceIdResult instanceIdResult) {
        pushTokenRegistrar.register(instanceIdResult.getToken());
    }

    private static void logPushTokenError(Exception error) {
        Timber.tag("PushToken").e(error);
    }

    /**
     * Set when the contact dialog opens and cleared when it is dismissed.
     */
    private volatile boolean dialogShowing = false;
    /**
     * True while the intro from enterFirstRun is showing; during that time back bypasses
     * profileNavigator.
     */
    private boolean allowBackExit = false;

    private void resetDialogShowing() {
        dialogShowing = false;
    }

    /**
     * An empty response leaves the empty text and firstLoad unchanged. On API 26 and above,
     * soundChannelManager gets a channel for each profile id it lacks, with an empty name passed
     * as null.
     */
    void handleProfiles(ProfileListResponse response) {
        List<ProfileInfo> profiles = response.getProfiles();
        profileAdapter.updateProfiles(profileRecyclerView, profiles);
        if (profiles.size() > 0) {
            hideEmptyText();
            firstLoad = false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (ProfileInfo profile : profiles) {
                String channelId = Integer.toString(profile.getPid());
                if (soundChannelManager.getChannel(channelId) == null) {
                    String channelName = profile.getName();
                    if(channelName == null || channelName.isEmpty()) {
                        channelName = null;
                    }
                    soundChannelManager.createChannel(channelId, channelName);
                }
            }
        }
        // Completing cacheState runs onLoadError, which hides the placeholder and spinner. If
        // profiles arrived, firstLoad is already false and no empty text is scheduled; an empty
        // first response schedules it.
        notifyOfflineState();
    }


    /**
     * Only a switch to refreshing starts a load; false is ignored.
     */
    public void onRefreshChanged(boolean refreshing) {
        if (refreshing) {
            refreshProfiles();
        }
    }

    @Override
    public void onItemsChanged() {
        // The full rebind runs on the main looper after the fade_out_duration delay.
        new Handler(getMainLooper()).postDelayed(this::notifyAdapterChanged, getResources().getInteger(R.integer.fade_out_duration));
    }

    @Override
    public ActionListener getCurrentState() {
        return currentState;
    }
}
