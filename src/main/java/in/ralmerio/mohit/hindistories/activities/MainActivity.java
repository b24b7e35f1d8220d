/*
 * Hosts the navigation drawer and a single fragment container, and decides how each screen change
 * and back step fits with interstitial ads and premium status. onCreate sets up the theme,
 * toolbar, drawer toggle, dark-mode switch and drawer menu. It shows the main pager on a fresh
 * start, then starts the ad manager and the ad SDK and handles a push link. For premium users,
 * showFragment and back or up steps run directly; otherwise an interstitial may play first, and a
 * back step held up by an ad is finished in onResume through popBackStackOnResume. onResume also
 * opens a story named in the launch intent, or restores the last-read story.
 */
package in.ralmerio.mohit.hindistories.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.appodeal.ads.Appodeal;
import com.google.android.material.navigation.NavigationView;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.ads.AdsHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.ui.AboutFragment;
import app.ui.BookmarksListFragment;
import app.ui.ChapterViewPagerFragment;
import app.ui.ChaptersListFragment;
import app.ui.InAppBillingFragment;
import app.ui.MainViewPagerFragment;
import app.ui.ProgressReportFragment;
import app.ui.StoryFragment;
import app.ui.StoryViewPagerFragment;

import app.data.AppPreferences;
import app.data.ChapterRepository;
import app.data.ProgressTracker;
import app.data.Repositories;

import app.model.Story;

import monetization.AdManager;
import monetization.AdsListener;

import app.util.AdsController;
import app.util.AnalyticsHelper;
import app.util.AppContext;
import app.util.CustomTabLauncher;
import app.util.FeatureFlags;
import app.util.FragmentNavigator;
import app.util.IntentLauncher;
import app.util.PremiumStatus;
import app.util.RemoteConfig;
import app.util.ReviewPrompter;
import app.util.ThemeUtils;
import app.util.UrlOpener;

import notification.NotificationScheduler;
import analytics.AnalyticsInit;
import app.log.DebugLog;

/**
 * This activity is the nav drawer activity where all other fragments are displayed.
 *
 */
public class MainActivity extends AppCompatActivity implements AdsHost, AdsListener {

  /**
   * Created in onCreate. onBackPressed and onSupportNavigateUp re-enable its drawer indicator
   * whenever there is something to pop, and onPostCreate resyncs it after state restore.
   */
  private ActionBarDrawerToggle drawerToggle;
  private DrawerLayout drawerLayout;
  /**
   * Title that updateActionBarTitle shows while the drawer is closed; it is set through
   * setTitleText or loadChaptersTitle.
   */
  private String chaptersTitle;

  /**
   * Last fragment placed in the container through this activity's navigation paths or
   * setCurrentFragment. On the ad path of showFragment it is set only when the deferred
   * replacement runs.
   */
  private Fragment currentFragment;

  private AppPreferences preferences;

  // set when an ad was shown on back navigation; the back stack is popped on resume
  private boolean popBackStackOnResume;

  /**
   * Created in initAdManager, with this activity passed for both constructor arguments;
   * startUpgrade and pauseAds delegate to it, so they must not run before onCreate.
   */
  private AdManager adManager;
  private NavigationView navigationView;
  /**
   * Opened by the Other Apps drawer item through openUrl.
   */
  private final String developerUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio";

  /**
   * start is called right after construction and is given the context from AppContext rather than
   * this activity.
   */
  private void initAdManager() {
    adManager = new AdManager(this, this);
    adManager.start(AppContext.getContext());
  }

  /**
   * Queues hideAdsForPremium on the main looper, so the view and menu changes run on the main
   * thread after the current message has finished.
   */
  private void hideAdsForPremiumDeferred() {
    new Handler(Looper.getMainLooper()).post(this::hideAdsForPremium);
  }

  /**
   * The title comes from remote config, and the item is visible only while
   * FeatureFlags.canShowAds() is true; hideAdsForPremium calls this again once ads are disabled.
   */
  private void updatePlayGamesMenuItem() {
    Menu navMenu = navigationView.getMenu();
    MenuItem playGamesItem = navMenu.findItem(R.id.play_games);
    playGamesItem.setTitle(RemoteConfig.getGamezopTitle());
    playGamesItem.setVisible(FeatureFlags.canShowAds());
  }

  /**
   * The item shows only when the saved id is non-empty and the progress tracker still finds that
   * story, so an empty or stale id hides it.
   */
  private void updateStoryOfTheDayItem() {
    Menu navMenu = navigationView.getMenu();
    MenuItem storyOfTheDayItem = navMenu.findItem(R.id.storyOfTheDay);
    String storyId = preferences.getStoryOfTheDayId();
    ProgressTracker progressTracker = Repositories.getProgressTracker();
    storyOfTheDayItem.setVisible(
        !TextUtils.isEmpty(storyId) && progressTracker.getStory(storyId) != null);
  }

  /**
   * A null or empty url is ignored; surrounding whitespace is trimmed before parsing.
   */
  private void openUrl(String url) {
    if (!TextUtils.isEmpty(url)) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url.trim()));
      IntentLauncher.launch(intent, this);
    }
  }

  /**
   * Reads push_url and cct from the launch extras and opens the link in one of two ways.
   */
  private void handlePushIntent() {
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      String url = extras.getString("push_url");
      String cct = extras.getString("cct");
      // A url made only of whitespace counts as absent, but the extra is still removed below.
      if (url != null && url.trim().length() > 0) {
        // cct is compared with "true" ignoring case: that value routes to UrlOpener, and any other
        // value, including a missing one, goes to CustomTabLauncher.
        if ("true".equalsIgnoreCase(cct)) {
          UrlOpener.open(url, this);
        } else {
          CustomTabLauncher.openUrl(this, url);
        }
      }
      // Removed so a recreated activity does not open the link again.
      getIntent().removeExtra("push_url");
    }
  }

  /**
   * The banner view id is registered before initialize. The three ad types are OR-ed as bit flags,
   * so one initialize call with the remote adk covers all of them. Callbacks are registered before
   * loadAds so that load results are observed.
   */
  private void initAppodeal() {
    DebugLog.d("Initialize appodeal");
    Appodeal.setBannerViewId(R.id.appodealBannerView);
    int adTypes = Appodeal.INTERSTITIAL | Appodeal.REWARDED_VIDEO | Appodeal.BANNER;
    String adk = RemoteConfig.getAdk();
    Appodeal.initialize(this, adk, adTypes);
    Appodeal.muteVideosIfCallsMuted(true);
    AdsController.getInstance().registerInterstitialCallbacks();
    AdsController.getInstance().registerRewardedCallbacks();
    AdsController.getInstance().loadAds();
  }

  /**
   * Saves and logs the choice, then recreate() reruns onCreate, which applies the theme through
   * ThemeUtils before inflating and sets the switch from the saved value.
   */
  private void onDarkModeChanged(CompoundButton buttonView, boolean isChecked) {
    preferences.setDarkMode(isChecked);
    if (isChecked) {
      AnalyticsHelper.logSelectContent("Dark Mode Enabled");
    } else {
      AnalyticsHelper.logSelectContent("Dark Mode Disabled");
    }
    recreate();
  }

  /**
   * Items that produce a fragment replace the container without a back-stack entry and with a null
   * tag. The other items launch intents or activities instead. The drawer is closed and true is
   * returned for every id, including unknown ones.
   */
  private boolean onNavigationItemSelected(MenuItem item) {
    int id = item.getItemId();
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = null;
    if (id == R.id.navChapters) {
      fragment = createDefaultFragment();
    } else if (id == R.id.navBookmarks) {
      Bundle args = new Bundle();
      fragment = BookmarksListFragment.newInstance(args);
    } else if (id == R.id.navShare) {
      AnalyticsHelper.logSelectContent("Drawer Share");
      Intent sharingIntent = new Intent();
      sharingIntent.setAction(Intent.ACTION_SEND);
      // The shared text is the app share string, one space, then the one-click URL from remote
      // config.
      sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_text) + " " + RemoteConfig.getOneClickUrl());
      sharingIntent.setType("text/plain");
      IntentLauncher.launch(Intent.createChooser(sharingIntent, item.getTitle()), this);
    } else if (id == R.id.navRate) {
      AnalyticsHelper.logSelectContent("Drawer Rate");
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(RemoteConfig.getReviewUrl().trim()));
      IntentLauncher.launch(intent, this);
    } else if (id == R.id.navAboutUs) {
      fragment = AboutFragment.newInstance();
    } else if (id == R.id.navOtherApps) {
      AnalyticsHelper.logSelectContent("Drawer Other Apps");
      openUrl(developerUrl);
    } else if (id == R.id.navProgressReport) {
      fragment = ProgressReportFragment.newInstance(new Bundle());
    } else if (id == R.id.navSettings) {
      startActivitySafely(this,new Intent(this, SettingsActivity.class));
    } else if (id == R.id.navPremium) {
      fragment = InAppBillingFragment.newInstance();
    } else if (id == R.id.storyOfTheDay) {
      Bundle args = new Bundle();
      args.putString("storyId", preferences.getStoryOfTheDayId());
      args.putString("source", "drawer");
      fragment = StoryFragment.newInstance(args);
      AnalyticsHelper.logSelectContent("Story of the day");
    }else if(id == R.id.privacy_policy) {
      startActivitySafely(this,
          new Intent(Intent.ACTION_VIEW,
              Uri.parse(RemoteConfig.getPrivacyPolicyUrl())));
      AnalyticsHelper.logSelectContent("Privacy Policy");
    }else if(id == R.id.play_games){
      UrlOpener.open(RemoteConfig.getGamezopUrl(), this);
      AnalyticsHelper.logSelectContent("Gamezop Drawer");
    } else if (id == R.id.contact_us) {
      String emailSupport = RemoteConfig.getEmailSupport();
      String appName = getResources().getString(R.string.app_name);
      Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
      emailIntent.setData(Uri.parse("mailto:"));
      emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailSupport});
      emailIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
      IntentLauncher.launch(emailIntent, MainActivity.this);

    }

    // Only the fragment-producing items reach this, so only they update currentFragment.
    if (fragment != null) {
      currentFragment = fragment;
      FragmentNavigator.showFragment(fragmentManager, R.id.fragmentContainer,
          fragment, null, null, false);
    }

    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    drawer.closeDrawer(GravityCompat.START);
    return true;
  }

  /**
   * Passed as the deferred action when showFragment shows an interstitial. It adds a back-stack
   * entry tagged with the fragment's simple class name, so Back returns to the previous screen.
   */
  private void replaceWithBackStack(Fragment fragment) {
    FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.fragmentContainer,
        fragment, null, fragment.getClass().getSimpleName(), true);
    currentFragment = fragment;
  }

  /**
   * Does nothing for non-premium users. For premium users it disables the controller's ads, hides
   * adView if the layout has one, hides and destroys the banner view, hides the premium item and
   * re-evaluates the games item.
   */
  private void hideAdsForPremium() {
    if (PremiumStatus.isPremiumUser()) {
      AdsController.getInstance().disableAds();
      View adView = findViewById(R.id.adView);
      if (adView != null) {
        adView.setVisibility(View.GONE);
      }
      Appodeal.hide(this, Appodeal.BANNER_VIEW);
      Appodeal.destroy(Appodeal.BANNER_VIEW);
      navigationView.getMenu().findItem(R.id.navPremium).setVisible(false);
      updatePlayGamesMenuItem();
    }
  }

  /**
   * requireNonNull throws if there is no support action bar; onCreate installs the toolbar as one,
   * so this holds after onCreate.
   */
  public void updateActionBarTitle() {
    ActionBar actionBar = getSupportActionBar();
    Objects.requireNonNull(actionBar).setDisplayShowTitleEnabled(true);
    actionBar.setTitle(chaptersTitle);
  }

  public void setTitleText(String title) {
    chaptersTitle = title;
    updateActionBarTitle();
  }

  /**
   * Premium users get an immediate back-stack replace. Otherwise, if an interstitial is ready, the
   * replace is handed to it through replaceWithBackStack; if none is ready, the replace happens at
   * once.
   */
  public void showFragment(final Fragment fragment) {
    if (PremiumStatus.isPremiumUser()) {
      FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.fragmentContainer, fragment, null, fragment.getClass().getSimpleName(), true);
      currentFragment = fragment;
    } else if (!AdsController.getInstance().showInterstitialIfReady(() -> replaceWithBackStack(fragment), this)) {
      FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.fragmentContainer, fragment, null, fragment.getClass().getSimpleName(), true);
      currentFragment = fragment;
    }
  }

  @Override
  public void onBackPressed() {
    int size = getSupportFragmentManager().getBackStackEntryCount();
    // Pop the back stack if it has entries
    if (size > 0) {

      // The indicator and drawer lock are restored whenever there is something to pop, whether the
      // pop happens now or after an ad.
      drawerToggle.setDrawerIndicatorEnabled(true);

      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

      if (PremiumStatus.isPremiumUser()) {
        super.onBackPressed();
        ReviewPrompter.onNavigatedBack(this);
        return;
      }
      // When an ad is shown, the pop is deferred: onAdClosedForBack is the callback that sets
      // popBackStackOnResume, and onResume performs the pop. ReviewPrompter is not called on that
      // path.
      if (!AdsController.getInstance().showInterstitialIfReady(this::onAdClosedForBack, this)) {
        super.onBackPressed();
        ReviewPrompter.onNavigatedBack(this);
      }

    } else { // If there is nothing to pop, call onBackPressed() to leave the activity
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate and setContentView, so the inflated views use it.
    ThemeUtils.applyTheme(this);
    super.onCreate(savedInstanceState);
    preferences = new AppPreferences(this);
    setContentView(R.layout.activity_main);

    // Use the toolbar as the action bar
    setSupportActionBar(findViewById(R.id.toolbar));

    // The controller gets this activity as its host before any ad call in this method.
    AdsController.getInstance().setHost(this);

    drawerLayout = findViewById(R.id.drawer_layout);

    drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open,
        R.string.navigation_drawer_close) {

      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // invalidate to refresh the contextual options menu
        supportInvalidateOptionsMenu();
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        // invalidate to refresh the contextual options menu
        supportInvalidateOptionsMenu();
      }
    };
    // Registering the toggle lets it follow the drawer and run the two overrides above, which
    // rebuild the options menu.
    drawerLayout.setDrawerListener(drawerToggle);
    Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    drawerToggle.syncState();

    navigationView = findViewById(R.id.nav_view);
    // The dark-mode switch is the action view of a drawer menu item. It is checked from the saved
    // value before its listener is attached, so this initial setChecked does not trigger
    // onDarkModeChanged and another recreate.
    MenuItem darkMode = navigationView.getMenu().findItem(R.id.switch_dark_mode);
    SwitchCompat switchCompat = darkMode.getActionView().
        findViewById(R.id.drawer_dark_mode_switch);
    switchCompat.setChecked(preferences.isDarkMode());
    switchCompat.setOnCheckedChangeListener(this::onDarkModeChanged);

    navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);

    // Only a fresh start shows the default main pager, off the back stack so that Back there
    // leaves the app; a recreated activity keeps the screen that the fragment manager restored.
    if (savedInstanceState == null) {
      // Replaced without a back-stack entry, so Back on this screen reaches the empty-stack branch
      // of onBackPressed.
      currentFragment = createDefaultFragment();
      FragmentNavigator.showFragment(getSupportFragmentManager(), R.id.fragmentContainer,
          currentFragment, null, null, false);
    }

    // Notifications are scheduled only while the saved preference enables them; SettingsActivity
    // schedules or cancels them when the preference changes.
    if (preferences.isNotificationEnabled()) {
      NotificationScheduler.schedule(this);
    }

    // navigationView and preferences are already set above, which the two menu-item updates need.
    initAdManager();
    updateStoryOfTheDayItem();
    initAppodeal();
    updatePlayGamesMenuItem();
    handlePushIntent();
    // Log app startup event with package name
    AnalyticsHelper.logEvent("app_bundle", getPackageName());
    AnalyticsInit.getInstance().init(this);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Update the options menu based on the state of the drawer, and set the title
    if (isDrawerOpen()) {
      ActionBar actionBar = getSupportActionBar();
      Objects.requireNonNull(actionBar).setTitle(R.string.app_name);
      return super.onCreateOptionsMenu(menu);
    }

    // Returning true makes the inflated menu show; the toolbar title is restored from
    // chaptersTitle.
    getMenuInflater().inflate(R.menu.main, menu);
    updateActionBarTitle();
    return true;
  }

  @Override
  public void onDestroy() {
    DebugLog.d("Activity onDestroy called, destroy ad views");
    // Each ad type is destroyed separately, then the controller's ads, and super.onDestroy runs
    // last.
    Appodeal.destroy(Appodeal.BANNER);
    Appodeal.destroy(Appodeal.INTERSTITIAL);
    Appodeal.destroy(Appodeal.REWARDED_VIDEO);
    Appodeal.destroy(Appodeal.BANNER_VIEW);
    AdsController.getInstance().destroyAds();
    super.onDestroy();

  }

  /**
   * When the drawer toggle consumes the home button it opens or closes the drawer, and the
   * superclass never sees the event.
   */
  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    // Pass the event to ActionBarDrawerToggle, if it returns
    // true, then it has handled the event.
    return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    drawerToggle.syncState();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The flag is cleared before popping, so the pop happens once; an IllegalStateException from
    // the pop is swallowed so the rest of resume still runs.
    if (popBackStackOnResume) {
      try {
        popBackStackOnResume = false;
        getSupportFragmentManager().popBackStack();
      }catch (IllegalStateException ignored) {

      }
    }
    //handle story details view from push notification
    Intent activityIntent = getIntent();
    // A story from a notification wins over last-page restore. It replaces the container directly
    // with a back-stack entry, bypassing showFragment and its interstitial;
    // commitAllowingStateLoss lets the commit go through even after state was saved. The extra is
    // removed so a later resume does not reopen it.
    if (activityIntent != null && activityIntent
        .hasExtra("storyId")) {
      Bundle bundle = new Bundle();
      String storyId = activityIntent.getStringExtra("storyId");
      bundle.putString("storyId", storyId);
      bundle.putString("source", "notification");
      StoryFragment storyFragment = StoryFragment.newInstance(bundle);
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragmentContainer, storyFragment)
          .addToBackStack(storyFragment.getClass().getSimpleName()).commitAllowingStateLoss();
      currentFragment = storyFragment;
      activityIntent.removeExtra("storyId");
      AnalyticsHelper.logSelectContent("Notification Clicked");
    } else if (MainApplication.initialized && preferences.isRememberLastPage()) {
      //navigate to the last read story
      String storyId = preferences.getLastReadStoryId();
      // The last-read id may be empty or point to a story the tracker no longer has; both cases
      // skip the restore.
      ProgressTracker progressTracker = Repositories.getProgressTracker();
      Story story = progressTracker.getStory(storyId);
      if (!TextUtils.isEmpty(storyId) && story != null) {
        Bundle bundle = new Bundle();
        List<String> chapterList = new ArrayList<>(
            ChapterRepository.getChapters());
        // indexOf gives -1 if the story's chapter is not in the list; for chapters [A, B, C] and a
        // story in B it gives 1.
        int chapter = chapterList.indexOf(story.getChapter());
        bundle.putStringArrayList(ChaptersListFragment.CHAPTERS_KEY, (ArrayList<String>) chapterList);
        bundle.putInt(ChaptersListFragment.POSITION_KEY,chapter);
        // The chapter pager is pushed only when there is more than one chapter, and the story
        // pager is pushed on top. Both go through showFragment, so non-premium users may see an
        // interstitial.
        if (ChapterRepository.getChapters().size() > 1) {
          showFragment(ChapterViewPagerFragment.newInstance(bundle));
        }

        Bundle b = new Bundle();
        List<String> storyList = ChapterRepository.getStoryIds(story.getChapter());
        b.putStringArrayList("stories",ChapterRepository.getStoryTitles(story.getChapter()));
        b.putStringArrayList("storyIds", new ArrayList<String>(storyList));
        b.putInt("chapter",chapter );
        // Position of the story inside its chapter's id list: for ids [s1, s2, s3] and story s2
        // this is 1.
        b.putInt("position", storyList.indexOf(story.getId()));
        showFragment(StoryViewPagerFragment.newInstance(b));
      }

    }
    // Cleared on every resume, so the last-page restore runs at most once each time the flag is
    // set true.
    MainApplication.initialized = false;
    AdsController.getInstance().onResume();
  }


  @Override
  public void onSupportActionModeStarted(@NonNull ActionMode mode) {
    mode.setTitle(R.string.action_mode_title);
    super.onSupportActionModeStarted(mode);
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Mirrors onBackPressed but pops through the fragment manager, and returns true whenever the
    // stack had entries, including when the pop waits for an ad.
    int size = getSupportFragmentManager().getBackStackEntryCount();
    // Pop the back stack if it has entries
    if (size > 0) {
      drawerToggle.setDrawerIndicatorEnabled(true);

      drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

      if (PremiumStatus.isPremiumUser()) {
        getSupportFragmentManager().popBackStack();
        ReviewPrompter.onNavigatedBack(this);
        return true;
      }
      if (!AdsController.getInstance().showInterstitialIfReady(this::onAdClosedForUp, this)) {
        getSupportFragmentManager().popBackStack();
        ReviewPrompter.onNavigatedBack(this);
      }

      return true;
    } else {
      return super.onSupportNavigateUp();
    }
  }

  private Fragment createDefaultFragment() {
    return MainViewPagerFragment.newInstance(new Bundle());
  }

  /**
   * A null intent is ignored; any other intent is started directly on the given activity.
   */
  public static void startActivitySafely(Activity context, Intent intent) {
    if (intent == null) {
      return;
    }
    context.startActivity(intent);
  }

  /**
   * Passed to showInterstitialIfReady from onBackPressed; it only sets the flag that onResume acts
   * on.
   */
  private void onAdClosedForBack() {
    popBackStackOnResume = true;
  }

  /**
   * Passed to showInterstitialIfReady from onSupportNavigateUp; it sets the same flag as the back
   * path.
   */
  private void onAdClosedForUp() {
    popBackStackOnResume = true;
  }

  /**
   * Starts the premium purchase through the activity's AdManager.
   */
  public void startUpgrade() {
    // Needs adManager, which is set only in onCreate.
    adManager.startPurchase();
  }

  public void pauseAds() {
    adManager.pause();
  }

  public void setCurrentFragment(Fragment fragment) {
    this.currentFragment = fragment;
  }

  @Override
  public void showToast(int messageRes) {
    Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onPremiumStatusChanged() {
    // Goes through the main-looper post instead of calling hideAdsForPremium directly.
    hideAdsForPremiumDeferred();
  }

  @Override
  public Activity getActivity() {
    return this;
  }

  public DrawerLayout getDrawerLayout() {
    return drawerLayout;
  }

  public ActionBarDrawerToggle getDrawerToggle() {
    return drawerToggle;
  }

  public boolean isDrawerOpen() {
    // Checks the START edge, the same drawer that onNavigationItemSelected closes.
    return drawerLayout.isDrawerOpen(GravityCompat.START);
  }

  public void loadChaptersTitle() {
    // Only stores the title; unlike setTitleText it does not refresh the action bar.
    chaptersTitle = getString(R.string.list_of_chapters);
  }
}
