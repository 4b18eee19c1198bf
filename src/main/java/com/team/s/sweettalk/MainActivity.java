/*
 * Hosts the app's main screen: a four-page tab pager (feed, nearby friends, SendBird channel list,
 * settings) with a floating action button whose visibility and clicks follow the fragment on the
 * current page. On start it begins location tracking and either starts and binds SendBirdService
 * or, when launched with a channel URL, first opens the messaging screen. While bound, the service
 * connection registers this activity for channel notifications and routes unread counts to the
 * launcher badge and the chat tab badge. onStop undoes the tracking and binding, and
 * onPause/onResume remove and re-add the notification handler.
 */
package com.team.s.sweettalk;

import android.app.NotificationManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.SearchView;

import com.sendbird.android.SendBirdNotificationHandler;
import com.sendbird.android.model.Mention;
import com.sendbird.android.model.Message;
import com.sendbird.android.model.MessagingChannel;
import com.team.s.sweettalk.chat.SendBirdService;
import com.team.s.sweettalk.chat.channels.SendBirdMessagingChannelListFragment;
import com.team.s.sweettalk.chat.common.ISendBirdService;
import com.team.s.sweettalk.chat.common.OnUnreadCountChangeListener;
import com.team.s.sweettalk.chat.message.SendBirdMessagingActivity;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.dialog.AlertDialogFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.common.tablayout.BadgeTabLayout;
import com.team.s.sweettalk.feed.FeedFragment;
import com.team.s.sweettalk.feed.model.FeedVo;
import com.team.s.sweettalk.location.LocationLoadListener;
import com.team.s.sweettalk.location.LocationService;
import com.team.s.sweettalk.nearfriend.NearFriendFragment;
import com.team.s.sweettalk.provider.SettingProvider;
import com.team.s.sweettalk.version.PlayStoreVersionCheckAsyncTask;

import java.lang.reflect.Constructor;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MainActivity extends AppCompatActivity
        implements FeedFragment.OnFeedEventListener, LocationProvider, SendBirdNotificationHandler {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private BadgeTabLayout mTabLayout;
    private FeedFragment mFeedFragment;
    private NearFriendFragment mNearFriendFragment;

    private SendBirdMessagingChannelListFragment mSendBirdMessagingChannelListFragment;
    private SettingFragment mSettingFragment;
    private Toolbar mToolbar;
    private FloatingActionButton mFab;
    private LocationService mLocationManager;
    private SettingProvider mSettingProvider;

    /**
     * Taken from the launching intent's extras and passed as a string to the channel list
     * fragment, the service and the messaging screen.
     */
    private int mUserSn;
    private String mSbAccessToken;
    /**
     * Non-null only from onCreate until the first onStart consumes it, so that start opens the
     * messaging screen instead of binding the service.
     */
    private String requestChannelUrl;
    /**
     * Set in onServiceConnected and cleared on disconnect or in onStop; it stays null between
     * bindService and the connection callback, so every use checks for null.
     */
    private ISendBirdService mBoundService;
    // True from bindService until unbindService, whether or not the connection has come yet.
    private boolean mBound;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d("HAMA", "MAIN - Service Binded");
            // The cast assumes the binder comes from SendBirdService; any other binder type would
            // throw ClassCastException here.
            mBoundService = ((SendBirdService.SendbirdServiceBinder) service).getService();
            mBoundService.joinChannel("");
            // Makes onMessagingChannelUpdated receive channel updates; onPause removes and
            // onResume re-adds this registration.
            mBoundService.addSendBirdNotificationHandler(MainActivity.this);
            mBoundService.setOnUnreadCountChangeListener(new OnUnreadCountChangeListener() {
                @Override
                public void onChange(int unreadCount) {
                    Log.d("HAMA", "MAIN - change unread count");
                    // Zero clears the launcher badge and hides the badge on tab index 2 (the chat
                    // tab); for example, 3 unread shows 3 on both.
                    if (unreadCount == 0) {
                        ShortcutBadger.removeCount(getApplicationContext());
                        mTabLayout.with(2).badge(false).badgeCount(unreadCount).build();
                    } else {
                        ShortcutBadger.applyCount(getApplicationContext(), unreadCount);
                        mTabLayout.with(2).badge(true).badgeCount(unreadCount).build();
                    }
                }
            });
            // Asks the service for the current count so the listener above sets the badges right
            // away.
            mBoundService.queryUnreadMessageCount();
            // The fragment was created in onCreate, so it is non-null here.
            mSendBirdMessagingChannelListFragment.setSendBirdService(mBoundService);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d("HAMA", "MAIN - service disconnect");
            // The check matters because onStop may already have nulled the service.
            if (mBoundService != null) {
                mBoundService.removeSendBirdNotificationHandler(MainActivity.this);
                mBoundService = null;
                mSendBirdMessagingChannelListFragment.setSendBirdService(null);
            }
        }
    };

    /**
     * Returning false stops the search key from opening the default search dialog.
     */
    @Override
    public boolean onSearchRequested() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("HAMA", "MAIN - Create");
        // The activity metadata may name a SettingProvider class with a public no-argument
        // constructor. Any failure, including absent metadata, is caught and printed, which leaves
        // mSettingProvider null when it is passed to SettingFragment below.
        try {
            ActivityInfo ai = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String providerClassName = (String) ai.metaData.get("com.team.s.provider.settingProvider");
            if (providerClassName != null) {
                Class<?> c = Class.forName(providerClassName);
                Constructor<?> cons = c.getConstructor();
                mSettingProvider = (SettingProvider) cons.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // The launching intent must carry extras; getExtras returns null otherwise, and the next
        // line would throw. channelUrl is optional and defaults to null.
        Bundle extras = intent.getExtras();
        int userSn = extras.getInt("userSn");
        String sbAccessToken = extras.getString("sbAccessToken");
        requestChannelUrl = extras.getString("channelUrl", null);

        mUserSn = userSn;
        mSbAccessToken = sbAccessToken;

        // The fragments must exist before the adapter is set, because getItem returns these fields
        // instead of creating fragments.
        mFeedFragment = FeedFragment.newInstance();
        mNearFriendFragment = NearFriendFragment.newInstance();
        mSendBirdMessagingChannelListFragment = SendBirdMessagingChannelListFragment.newInstance(String.valueOf(mUserSn), mSbAccessToken);
        mSettingFragment = SettingFragment.newInstance();
        mSettingFragment.setSettingProvider(mSettingProvider);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("토크");
        setSupportActionBar(mToolbar);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mFab is assigned later in onCreate, so a page change reported before then is
                // ignored.
                if (mFab == null)
                    return;

                // getItem returns the held instance, so the FAB choice reflects the live fragment
                // for that page.
                BaseFragment baseFragment = mSectionsPagerAdapter.getItem(position);
                if (baseFragment.isShowFab()) {
                    showFab();
                } else {
                    hideFab();
                }

                switch (position) {
                    case 0:
                        mToolbar.setTitle("토크");
                        break;
                    case 1:
                        mToolbar.setTitle("주변친구");
                        break;
                    case 2:
                        mToolbar.setTitle("채팅");
                        break;
                    case 3:
                        mToolbar.setTitle("더보기");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout = (BadgeTabLayout) findViewById(R.id.tabs);
        // Tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);

        mFab = (FloatingActionButton) findViewById(R.id.fab);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The FAB click is handled by whichever fragment is on the current page.
                int currentItem = mViewPager.getCurrentItem();
                BaseFragment baseFragment = mSectionsPagerAdapter.getItem(currentItem);
                baseFragment.onClickFab(v);
            }
        });

        mLocationManager = LocationService.getLocationManager(this);
        // Once location loads, the feed learns the GPS state and GsonRequester gets this activity
        // as its location source, which later calls getLocation.
        mLocationManager.setLoadListener(new LocationLoadListener() {
            @Override
            public void onLoad(boolean gpsOn) {
                mFeedFragment.setGpsStatus(gpsOn);
                GsonRequester.setLocationProvider(MainActivity.this);
            }
        });

        // Runs on every creation of the activity, including recreation.
        checkVersion();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d("HAMA", "MAIN - Start");
        if (mLocationManager != null) {
            mLocationManager.startTracking();
        }

        // The first start after a launch with a channel URL opens that channel instead; the
        // service is bound on later starts.
        if (requestChannelUrl == null) {
            Intent serviceIntent = new Intent(MainActivity.this, SendBirdService.class);
            Bundle bundle = SendBirdService.makeArgs(String.valueOf(mUserSn), mSbAccessToken);
            serviceIntent.putExtras(bundle);
            // The service is both started and bound, and onStop undoes both. Only the bind intent
            // carries the user arguments.
            startService(new Intent(this, SendBirdService.class));
            // Records whether binding was accepted, so onStop unbinds only then.
            mBound = bindService(serviceIntent, mConnection, Context.BIND_AUTO_CREATE);
        } else {
            Intent goMessagingIntent = new Intent(this, SendBirdMessagingActivity.class);
            Bundle args = SendBirdMessagingActivity.makeMessagingJoinArgs(String.valueOf(mUserSn), mSbAccessToken, requestChannelUrl);
            goMessagingIntent.putExtras(args);
            startActivity(goMessagingIntent);
            // Cleared so the next onStart, on return from the messaging screen, binds the service.
            requestChannelUrl = null;
        }
    }

    @Override
    protected void onStop() {
        Log.d("HAMA", "MAIN - Stop");
        if (mLocationManager != null) {
            mLocationManager.stopTracking();
        }
        // unbindService does not call onServiceDisconnected, so this block clears the same state
        // by hand. onPause, which runs before onStop, has already removed the notification
        // handler.
        if (mBound) {
            unbindService(mConnection);
            stopService(new Intent(this, SendBirdService.class));
            mBound = false;
            mBoundService = null;
            mSendBirdMessagingChannelListFragment.setSendBirdService(null);
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification with id 222 when this screen comes to the foreground.
        notificationManager.cancel(222);
        Log.d("HAMA", "MAIN - Resume");
        // On the first resume the service is usually not connected yet, so onServiceConnected
        // registers instead. Later resumes restore what onPause removed and refresh the count.
        if (mBoundService != null) {
            mBoundService.addSendBirdNotificationHandler(MainActivity.this);
            mBoundService.queryUnreadMessageCount();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("HAMA", "MAIN - Pause");
        if (mBoundService != null) {
            mBoundService.removeSendBirdNotificationHandler(MainActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("HAMA", "MAIN - Destroy");
        if (mLocationManager != null) {
            mLocationManager.destroy();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        // Assumes menu_main has a search item whose action view is a SearchView.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(searchableInfo);
        // The SearchView starts expanded but without focus, so the keyboard does not open with the
        // menu.
        searchView.setIconified(false);
        searchView.clearFocus();
        // Both callbacks return false, so SearchView keeps its default handling, and submit sends
        // the query to the searchable activity.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Serves the four fragments created in onCreate by position. Any position outside 0–3 gets
     * null for both item and title.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            switch (position) {
                case 0:
                    return mFeedFragment;
                case 1:
                    return mNearFriendFragment;
                case 2:
                    return mSendBirdMessagingChannelListFragment;
                case 3:
                    return mSettingFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "토크";
                case 1:
                    return "주변친구";
                case 2:
                    return "쪽지";
                case 3:
                    return "더보기";
            }
            return null;
        }
    }

    /**
     * Slides the FAB down by its height plus its bottom margin so it ends fully off-screen; for
     * example, a 56 px button with a 16 px margin moves 72 px. The layout params must be
     * CoordinatorLayout params, or the cast throws.
     */
    private void hideFab() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mFab.getLayoutParams();
        int fabBottomMargin = lp.bottomMargin;
        mFab.animate().translationY(mFab.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2)).start();
    }

    /**
     * Returns the FAB to its laid-out position, undoing hideFab.
     */
    private void showFab() {
        mFab.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
    }

    /**
     * Starts the Play Store version check in the background. An outdated app gets a dialog whose
     * positive button opens the store page for package_name. Check errors are ignored.
     */
    private void checkVersion() {
        PlayStoreVersionCheckAsyncTask jsoupAsyncTask = new PlayStoreVersionCheckAsyncTask(this);
        jsoupAsyncTask.setOnCheckVersionListener(new PlayStoreVersionCheckAsyncTask.OnCheckVersionListener() {
            @Override
            public void onCheckVersion(boolean isRecent) {
                if (!isRecent) {
                    final AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance("최신 업데이트가 존재합니다.", "업데이트를 진행하시겠습니까?");
                    dialogFragment.setnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();
                        }
                    });
                    dialogFragment.setpClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogFragment.dismiss();

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String packageName = getString(R.string.package_name);
                            intent.setData(Uri.parse("market://details?id=" + packageName));

                            // Without an app that handles market links, nothing is started, which
                            // avoids ActivityNotFoundException.
                            if (intent.resolveActivity(getPackageManager()) != null)
                                startActivity(intent);
                        }
                    });

                    // Uses the framework fragment manager, not the support one used by the pager.
                    dialogFragment.show(getFragmentManager(), "updateDialogFragment");
                }
            }

            @Override
            public void onCheckError(Exception e) {

            }
        });

        jsoupAsyncTask.execute();
    }

    /**
     * Called by the feed fragment as it scrolls, so the FAB follows the feed's scroll direction.
     */
    @Override
    public void onHidingScrolled(boolean isShow) {
        if (isShow) {
            showFab();
        } else {
            hideFab();
        }
    }

    @Override
    public void onListFragmentInteraction(FeedVo item) {

    }


    /**
     * Throws NoLocationException when no location is known yet, instead of returning null to
     * callers such as GsonRequester.
     */
    @Override
    public Location getLocation() throws NoLocationException {
        Location location = mLocationManager.getLocation();
        if (location == null) {
            throw new NoLocationException();
        } else {
            return location;
        }
    }


    /**
     * Only channels that have a last message are forwarded to the channel list; others are
     * dropped.
     */
    @Override
    public void onMessagingChannelUpdated(MessagingChannel messagingChannel) {
        Log.i("HAMA", "MAIN - onMessagingChannelUpdated");
        Message lastMessage = messagingChannel.getLastMessage();
        if (lastMessage != null) {
            mSendBirdMessagingChannelListFragment.onMessagingChannelUpdated(messagingChannel);
        }
    }

    @Override
    public void onMentionUpdated(Mention mention) {

    }
}
