/*
 * Shows a three-column grid of other apps, built from the list `RemoteConfig.getOtherApps()`
 * returns. A tap looks up the entry by the view's tag and opens its URL, either externally or in a
 * custom tab, or else its Play Store link, logging an analytics event in every case. The adapter
 * is rebuilt from the current list whenever the fragment becomes visible to the user or
 * `refresh()` is called. `recyclerView` is held only between `onViewCreated` and `onDestroyView`,
 * so a refresh outside that window does nothing.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.lang.ref.WeakReference;
import java.util.Objects;

import app.adapters.AppGridAdapter;
import app.listeners.Refreshable;
import app.log.DebugLog;
import app.model.AppItem;
import app.util.AnalyticsHelper;
import app.util.CustomTabLauncher;
import app.util.RemoteConfig;
import app.util.UrlOpener;

public class OtherAppsFragment extends Fragment implements Refreshable {

    /**
     * Set in `onViewCreated` and cleared in `onDestroyView`; while it is null, `refreshAdapter`
     * skips the swap.
     */
    private RecyclerView recyclerView;

    /**
     * Fragments need a public no-argument constructor because the framework uses it to re-create
     * them.
     */
    public OtherAppsFragment() {
    }

    @NonNull
    private AppGridAdapter createAdapter() {
        // Each call reads the list from `RemoteConfig` again, so a new adapter shows the latest
        // entries, with `openItem` as the click handler.
        return new AppGridAdapter(RemoteConfig.getOtherApps(), this::openItem);
    }

    private void openItem(View view) {
        // The tag must hold the Integer position. The list is read again at click time, so the
        // index refers to whatever `RemoteConfig` returns now.
        AppItem item = RemoteConfig.getOtherApps().get((Integer) view.getTag());
        String primaryUrl = item.getUrl();
        String playStoreUrl = item.getPlayStoreUrl();

        // A non-blank primary URL wins over the Play Store link. For example, a URL of "  " trims
        // to length 0 and falls through to the Play Store branch.
        if (primaryUrl != null && primaryUrl.trim().length() > 0) {
            if (item.opensExternally()) {
                UrlOpener.open(primaryUrl, Objects.requireNonNull(getActivity()));
            } else {
                CustomTabLauncher.openUrl(Objects.requireNonNull(getActivity()), primaryUrl);
            }
            AnalyticsHelper.logEvent("Open URL " + item.getName());
        } else if (playStoreUrl != null) {
            CustomTabLauncher.openPlayStore(getActivity(), playStoreUrl);
            AnalyticsHelper.logEvent("Open Play Store " + item.getName());
        } else {
            AnalyticsHelper.logEvent("Could not open URL " + item.getName());
        }
    }

    public static OtherAppsFragment newInstance() {
        OtherAppsFragment fragment = new OtherAppsFragment();
        // The bundle is empty; it is set so that `getArguments()` returns a bundle rather than
        // null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_apps, container, false);
    }

    private void refreshAdapter() {
        if (recyclerView != null) {
            // Passing true makes `RecyclerView` remove and recycle the existing item views instead
            // of reusing them for the new adapter.
            recyclerView.swapAdapter(createAdapter(), true);
        }
    }

    @Override
    public void onDestroyView() {
        DebugLog.d("OtherApps onDestroyView called");
        // Cleared before the super call so refreshes that arrive after the view is gone find null
        // and do nothing.
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.other_apps_recycler_view);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(createAdapter());
        // This listener never intercepts and ignores every event, so touches reach the grid items
        // unchanged.
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // A WeakReference lets `RemoteConfig` hold this callback without keeping the fragment from
        // being garbage-collected.
        RemoteConfig.setAdCallback(new WeakReference<>(this));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager-style hosts call this when the page becomes visible. The adapter is rebuilt then,
        // but only if the view exists.
        if (isVisibleToUser) {
            refreshAdapter();
        }
    }

    @Override
    public void refresh() {
        refreshAdapter();
    }
}
