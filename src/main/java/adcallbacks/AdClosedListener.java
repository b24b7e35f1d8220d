package adcallbacks;

/**
 * Called once the interstitial that was shown has been closed.
 */
public interface AdClosedListener {
    /**
     * Carries no result, so the listener alone decides what follows the close.
     */
    void onAdClosed();
}
