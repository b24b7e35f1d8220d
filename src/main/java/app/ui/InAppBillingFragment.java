/*
 * Shows the premium screen. Its buy button asks the activity to start an upgrade and logs an
 * event; for a user who already has premium, the button is disabled and labelled as active.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;
import in.ralmerio.mohit.hindistories.activities.MainActivity;

import app.util.AnalyticsHelper;
import app.util.PremiumStatus;

/**
 * What premium gives, and the button that buys it.
 */
public class InAppBillingFragment extends Fragment {

    public static InAppBillingFragment newInstance() {
        return new InAppBillingFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_app_billing, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button buyButton = view.findViewById(R.id.buy_button);
        buyButton.setOnClickListener(v -> {
            ((MainActivity) requireActivity()).startUpgrade();
            AnalyticsHelper.logEvent("Upgrade from premium screen");
        });
        // Premium status is checked once when the view is built, so a purchase made while this
        // screen is open changes the button only after the view is created again.
        if (PremiumStatus.isPremiumUser()) {
            // A disabled button gets no clicks, so the listener above cannot fire for premium
            // users.
            buyButton.setEnabled(false);
            buyButton.setText(R.string.premium_active);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) requireActivity()).setTitleText(getString(R.string.action_premium));
    }
}
