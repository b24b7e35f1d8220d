/*
 * Holds a BillingClient created in start and ended in pause; start must run before startPurchase.
 * Owned purchases are restored from the connection callback and purchase results arrive in
 * onPurchasesUpdated. Both paths end in grantPremium, which sets PremiumStatus and tells the
 * listener, and the activity is held weakly so a finished screen is not kept alive.
 */
package monetization;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.ref.WeakReference;
import java.util.List;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import app.log.DebugLog;
import app.util.AnalyticsHelper;
import app.util.PremiumStatus;

/**
 * The ad-free premium purchase through the store: restores an owned purchase at start and runs the
 * purchase flow.
 */
public class AdManager implements PurchasesUpdatedListener {

    public static final String PREMIUM_PRODUCT_ID = "premium";

    private final WeakReference<Activity> activityRef;
    private final AdsListener listener;
    private BillingClient billingClient;

    public AdManager(Activity activity, AdsListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Connects to the store; once connected, an owned premium purchase is restored.
     */
    public void start(Context context) {
        // Pending purchases are enabled, but grantPremium accepts only purchases in the PURCHASED
        // state, so a pending one grants nothing.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(result -> {
            // A failed connection restores nothing and is not retried here.
            if (result.getResponseCode() == BillingResponseCode.OK) {
                restorePurchases();
            }
        });
    }

    public void pause() {
        if (billingClient != null) {
            // After this the client is no longer ready, so startPurchase shows the unavailable
            // message until start is called again.
            billingClient.endConnection();
        }
    }

    public void startPurchase() {
        Activity activity = activityRef.get();
        // The store must be connected and the screen still alive; otherwise the reader sees a
        // message and no flow starts.
        if (billingClient == null || !billingClient.isReady() || activity == null) {
            listener.showToast(R.string.purchase_unavailable);
            return;
        }
        AnalyticsHelper.logEvent("Start Purchase");
        BillingResult result = billingClient.launchBillingFlow(activity, PREMIUM_PRODUCT_ID);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            listener.showToast(R.string.purchase_unavailable);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        if (code == BillingResponseCode.OK && purchases != null) {
            grantPremium(purchases);
        } else if (code == BillingResponseCode.ITEM_ALREADY_OWNED) {
            restorePurchases();
        } else {
            DebugLog.d("purchase not completed: %d", code);
            // Covers cancellation, errors and an OK result with no purchase list alike.
            listener.showToast(R.string.purchase_not_completed);
        }
    }

    private void restorePurchases() {
        billingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, (result, purchases) -> {
            if (result.getResponseCode() == BillingResponseCode.OK) {
                grantPremium(purchases);
            }
        });
    }

    private void grantPremium(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // The first purchased item naming the premium product grants premium and stops the
            // loop; nothing in this class clears the status.
            if (purchase.getProducts().contains(PREMIUM_PRODUCT_ID)
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                PremiumStatus.setPremiumUser(true);
                listener.onPremiumStatusChanged();
                return;
            }
        }
    }
}
