/*
 * Feeds a RecyclerView grid of app entries, one card per AppItem, showing the app's name, an icon
 * loaded by Picasso at 100x100 with a placeholder, and an ad label. The caller supplies one click
 * listener, and onCreateViewHolder attaches it to every card. onBindViewHolder stores the adapter
 * position in the card's tag, so the shared listener can read the tag to find which item was
 * tapped.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import in.ralmerio.marathi.aarti.katha.shloka.mantra.R;

import java.util.List;

import app.model.AppItem;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppGridHolder> {

    private final List<AppItem> items;
    private final View.OnClickListener clickListener;

    public AppGridAdapter(List<AppItem> items, View.OnClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull AppGridHolder holder, int position) {

        // Holders are recycled, so the tag is rewritten on each bind and always matches the item
        // the card shows now.
        holder.card.setTag(position);

        AppItem item = items.get(position);
        // The ad label is shown for items flagged as ads and hidden for the rest.
        if (item.isAd()) {
            holder.adText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so cards with and without ads
            // keep the same layout.
            holder.adText.setVisibility(View.INVISIBLE);
        }
        holder.name.setText(item.getName());
        // Picasso cancels an earlier request aimed at the same ImageView, so a recycled card does
        // not end up showing the previous item's icon.
        Picasso.get()
                .load(item.getIconUrl())
                .resize(100, 100)
                .placeholder(R.drawable.app_icon_placeholder)
                .into(holder.icon);
    }

    @NonNull
    @Override
    public AppGridHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        CardView view = (CardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_grid_item, parent, false);

        // Set once per created view rather than per bind; the listener finds the item through the
        // position tag.
        view.setOnClickListener(clickListener);
        return new AppGridHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AppGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public CardView card;
        public TextView name;
        public TextView adText;
        public ImageView icon;

        public AppGridHolder(CardView view) {
            super(view);
            card = view;
            name = view.findViewById(R.id.app_name_text_view);
            icon = view.findViewById(R.id.app_icon_image_view);
            adText = view.findViewById(R.id.tv_ad);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
