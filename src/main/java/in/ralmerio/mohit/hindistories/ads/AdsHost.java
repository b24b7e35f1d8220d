package in.ralmerio.mohit.hindistories.ads;

import android.app.Activity;

/**
 * The screen that ads are shown over.
 */
public interface AdsHost {
    /**
     * The activity that ads attach to and show over.
     */
    Activity getActivity();
}
