/*
 * Callbacks reporting when an ad is shown and later dismissed.
 */
package in.ralmerio.mohit.hindistories.ads;

public interface AdEventListener {

    void onDismissed();

    void onShown();

}
