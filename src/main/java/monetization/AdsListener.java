package monetization;

/**
 * What AdManager tells the screen: a message to show, and a change of the premium status.
 */
public interface AdsListener {
    /**
     * messageRes is a string resource id such as R.string.purchase_unavailable.
     */
    void showToast(int messageRes);

    void onPremiumStatusChanged();
}
