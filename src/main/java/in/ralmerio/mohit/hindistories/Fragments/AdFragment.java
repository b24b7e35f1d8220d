/*
 * Fills the fragment's container with one banner at a time, trying AdMob first when remote config
 * enables it. An AdMob load failure falls back to an AppLovin MAX banner, and a MAX failure falls
 * back to an Appodeal banner. An Appodeal failure brings up a remote-configured image banner.
 * onActivityCreated starts this chain, and the fragment then registers itself with
 * MainApplication. Through that registration, onShown and onDismissed show or hide the container
 * and any Appodeal banner already shown.
 */
package in.ralmerio.mohit.hindistories.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.BannerCallbacks;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.squareup.picasso.Picasso;

import app.log.DebugLog;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.MainApplication;
import in.ralmerio.mohit.hindistories.activities.MainActivity;
import in.ralmerio.mohit.hindistories.ads.AdEventListener;

import app.util.AnalyticsHelper;
import app.util.NetworkUtils;
import app.util.PremiumStatus;
import app.util.RemoteConfig;
import app.util.UrlOpener;

public class AdFragment extends Fragment implements AdEventListener {
    /**
     * At most one of adView and maxAdView is alive, because each loader destroys the other before
     * building its own.
     */
    private AdView adView;
    private MaxAdView maxAdView;
    /**
     * Looked up on first display in showFallbackBanner and cleared in onDestroyView.
     */
    private ImageView fallbackBanner;
    private LinearLayout adContainer;
    /**
     * Set only after Appodeal reports a shown banner, so onShown and onDismissed never toggle an
     * Appodeal banner that never appeared.
     */
    private boolean appodealShown;

    /**
     * Called whenever a network banner succeeds; does nothing if the fallback was never displayed.
     */
    private void hideFallbackBanner() {
        if (fallbackBanner != null) {
            fallbackBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ad, container, false);
    }

    private void loadBanner(final Activity activity, final LinearLayout adContainer) {
        // showAppodealBanner checks these same three conditions and returns at once, so this path
        // ends with just a collapsed container.
        if (PremiumStatus.isPremiumUser() || activity == null || activity.isFinishing()) {
            DebugLog.d("fallback to appodeal banner");
            collapseContainer(adContainer);
            showAppodealBanner(activity);
            return;
        }

        if (RemoteConfig.isAdmobBannerEnabled()) {
            // Cleared first so a reload does not stack a second banner next to the old one.
            adContainer.removeAllViews();

            if (maxAdView != null) {
                maxAdView.destroy();
                maxAdView = null;
            }

            adView = new AdView(requireContext());
            adView.setAdSize(getAdaptiveBannerSize(activity));
            adView.setAdUnitId(RemoteConfig.getAdmobBannerId());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // Hands over to MAX, which destroys this AdView and empties the container
                    // before adding its own view.
                    loadApplovinBanner(activity);
                }
            });
            adContainer.addView(adView);

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } else {
            adContainer.removeAllViews();
            loadApplovinBanner(activity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the hosting activity to be MainActivity.
        MainActivity activity = (MainActivity) getActivity();

        // R.id.adView is the LinearLayout container here, not the AdMob AdView held in the adView
        // field.
        adContainer = requireView().findViewById(R.id.adView);

        if (!PremiumStatus.isPremiumUser() && RemoteConfig.isSmartBannerEnabled()) {
            loadBanner(activity, adContainer);
        } else {
            // A zero-size container plus a hidden root keeps the fragment from taking space for
            // premium users or when smart banners are off.
            adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            requireView().setVisibility(View.GONE);
        }

        // Lets MainApplication pass this fragment on to its AppOpenManager, which then calls
        // onShown and onDismissed; onDestroy clears it again.
        MainApplication.setAdVisibilityListener(this);
    }

    private void collapseContainer(LinearLayout adContainer) {
        DebugLog.d("ad container set layout params");
        // Zero-size params leave the view visible but take it out of the layout.
        adContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
    }

    private void showAppodealBanner(final Activity activity) {
        if (activity == null || activity.isFinishing() || PremiumStatus.isPremiumUser()) {
            return;
        }

        // The callbacks are set on Appodeal as a whole, replacing any set earlier. Failures show
        // the image banner, and successes hide it.
        Appodeal.setBannerCallbacks(new BannerCallbacks() {
            @Override
            public void onBannerLoaded(int height, boolean isPrecache) {
                hideFallbackBanner();
            }

            @Override
            public void onBannerFailedToLoad() {
                showFallbackBanner(activity);
            }

            @Override
            public void onBannerShown() {
                hideFallbackBanner();
                appodealShown = true;
            }

            @Override
            public void onBannerShowFailed() {
                showFallbackBanner(activity);
            }

            @Override
            public void onBannerClicked() {

            }

            @Override
            public void onBannerExpired() {

            }
        });
        Appodeal.show(activity, Appodeal.BANNER_VIEW);
    }

    private AdSize getAdaptiveBannerSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Width in dp minus a 10 dp margin: 1080 px at density 2.75 gives 392.7, truncated to 392,
        // so 382 dp.
        int adWidth = (int) (widthPixels / density) - 10;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // Unregistering stops the static field in MainApplication from keeping this fragment
        // alive.
        MainApplication.setAdVisibilityListener(null);

        super.onDestroy();
    }

    private FrameLayout.LayoutParams createBannerLayoutParams() {
        // Full width, with the height taken from a dimension resource.
        int heightPixels = getResources().getDimensionPixelSize(R.dimen.applovin_banner_height);

        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPixels);
    }

    private void loadApplovinBanner(final Activity activity) {
        // Skipped when the fragment is no longer attached, since the MAX view needs a Context.
        if (getContext() != null) {
            // Clean up admob banner
            if (adView != null) {
                adView.destroy();
                adView = null;
            }

            adContainer.removeAllViews();

            maxAdView = new MaxAdView("YOUR_MAX_AD_UNIT_ID", getContext());
            maxAdView.setLayoutParams(createBannerLayoutParams());
            adContainer.addView(maxAdView);

            maxAdView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    DebugLog.d("Applovin banner ad failed to display");
                    // Load and display failures both collapse the container and move on to
                    // Appodeal.
                    collapseContainer(adContainer);
                    showAppodealBanner(activity);
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    DebugLog.d("Applovin banner ad failed to load");
                    collapseContainer(adContainer);
                    showAppodealBanner(activity);
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    DebugLog.d("Applovin banner ad loaded");
                    hideFallbackBanner();
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    DebugLog.d("Applovin banner ad clicked");
                }

                @Override
                public void onAdCollapsed(MaxAd ad) {
                    DebugLog.d("Applovin banner ad collapsed");
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    DebugLog.d("Applovin banner ad displayed");
                }

                @Override
                public void onAdExpanded(MaxAd ad) {
                    DebugLog.d("Applovin banner ad expanded");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    DebugLog.d("Applovin banner ad hidden");
                }
            });
            maxAdView.loadAd();
        }
    }

    private void showFallbackBanner(final Activity activity) {
        // The image banner loads a remote URL, so it is skipped when offline or when the view is
        // gone.
        if (!NetworkUtils.isNetworkAvailable()) {
            return;
        }

        View view = getView();
        if (view == null) {
            return;
        }

        // Still null only on the first display for this view, so the analytics event is logged
        // once per view.
        if (fallbackBanner == null) {
            AnalyticsHelper.logSelectContent("Show Fallback Banner");
        }

        fallbackBanner = view.findViewById(R.id.quiz_banner);
        fallbackBanner.setVisibility(View.VISIBLE);
        // Scaled to 320x50, with the bundled drawable shown while the remote image loads.
        Picasso.get()
                .load(RemoteConfig.getFacebookImageUrl())
                .resize(320, 50)
                .placeholder(R.drawable.quiz_banner)
                .into(fallbackBanner);

        fallbackBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read at click time, so a later remote config value is used.
                String url = RemoteConfig.getFacebookAdUrl();
                UrlOpener.open(url, activity);
                AnalyticsHelper.logSelectContent("Open URL from banner " + url);
            }
        });
    }

    @Override
    public void onDismissed() {
        // Hides the container only if visible; onShown reverses this only from GONE.
        if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
            adContainer.setVisibility(View.GONE);
        }

        if (appodealShown) {
            // requireActivity throws if the fragment is detached when the listener fires.
            Appodeal.hide(requireActivity(), Appodeal.BANNER_VIEW);
        }
    }

    @Override
    public void onShown() {
        if (adContainer != null && adContainer.getVisibility() == View.GONE) {
            adContainer.setVisibility(View.VISIBLE);
        }

        if (appodealShown) {
            Appodeal.show(requireActivity(), Appodeal.BANNER_VIEW);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops view-bound references so later callbacks see null and skip their container work.
        adView = null;
        fallbackBanner = null;
        adContainer = null;

        DebugLog.d("onDestroy View called, free up banner ads");
        super.onDestroyView();
    }
}
