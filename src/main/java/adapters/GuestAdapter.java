/*
 * Binds a list of GuestAccount objects to RecyclerView rows inflated from item_guest.
 * onCreateViewHolder builds a GuestHolder that looks up the three row views once, and
 * onBindViewHolder fills them for the account at each position. The list is kept by reference, so
 * the caller must notify the adapter after changing it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alretro.app.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import models.GuestAccount;

/**
 * Lists this phone's guest accounts: each row shows the account's round picture, its name and
 * when it was last seen.
 */
public class GuestAdapter extends RecyclerView.Adapter<GuestAdapter.GuestHolder> {
    private final Context context;
    private final List<GuestAccount> accounts;
    private final RequestManager requestManager;

    public GuestAdapter(Context context, List<GuestAccount> accounts) {
        this.context = context;
        this.accounts = accounts;
        // One Glide request manager is made per adapter and reused for every row, so each bind
        // does not look it up again.
        this.requestManager = Glide.with(context);
    }

    @Override
    public GuestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params resolve.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guest, parent, false);
        return new GuestHolder(row);
    }

    @Override
    public void onBindViewHolder(GuestHolder holder, int position) {
        GuestAccount account = accounts.get(position);
        holder.name.setText(account.getName());
        // The last-seen value is formatted into the guest_last_seen string resource rather than
        // shown raw.
        holder.lastSeen.setText(context.getString(R.string.guest_last_seen, account.getLastSeen()));
        // Loading into a recycled ImageView replaces its earlier request, so a fast scroll does
        // not leave another account's picture; circleCrop makes it round.
        requestManager.load(account.getPic()).circleCrop().into(holder.picture);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class GuestHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView name;
        final TextView lastSeen;

        GuestHolder(View row) {
            super(row);
            picture = row.findViewById(R.id.guest_pic);
            name = row.findViewById(R.id.guest_name);
            lastSeen = row.findViewById(R.id.guest_last_seen);
        }
    }
}
