/*
 * RecyclerView adapter that lists BLEDeviceItem entries as "name (address)" cards and reports a
 * card tap, with the position and the item, to the OnClickListener given at construction. It keeps
 * its own copy of the list, which callers change through the add, append, remove and lookup
 * methods. None of these methods notify the RecyclerView, so after changing the list the caller
 * has to request the refresh itself.
 */
package pl.brivovia.vacuactivapp.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.brivovia.vacuactivapp.R;

public class Config2BLEDevicesAdapter extends RecyclerView.Adapter<Config2BLEDevicesAdapter.ViewHolder> {

    public static final String tag = Config2BLEDevicesAdapter.class.getSimpleName();
    private List<BLEDeviceItem> mItems;
    private OnClickListener mCallback;

    public Config2BLEDevicesAdapter(List<BLEDeviceItem> items, OnClickListener callback) {
        // Copies the list into a new ArrayList, so later adds or removes on the caller's list do
        // not reach the adapter, and the other way round.
        mItems = new ArrayList<>(items);
        mCallback = callback;
    }

    public void removeItems() {
        mItems.clear();
    }

    public void addItem(BLEDeviceItem item) {
        // Inserts at the front, so the newest item is shown first; appendItem adds at the end
        // instead.
        int position = 0;
        mItems.add(position, item);
    }

    /**
     * Matches on address alone, ignoring letter case, so two items with different names but the
     * same address count as the same device; every stored item and the argument need a non-null
     * address.
     */
    public boolean itemExists(BLEDeviceItem item) {
        for(BLEDeviceItem bleItem : mItems) {
            if (bleItem.address.equalsIgnoreCase(item.address)) {
                return true;
            }
        }
        return false;
    }

    public  void appendItem(BLEDeviceItem item) {
        mItems.add(item);
    }

    public void removeItem(int position) {
        mItems.remove(position);
    }

    public BLEDeviceItem getItem(int position) {
        return mItems.get(position);
    }

    public int getItemsSize() {
        return mItems.size();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        BLEDeviceItem item = mItems.get(position);
        // Position and item are fixed when the card is bound, so a tap reports these values rather
        // than looking the item up again at click time.
        final int itemPosition = position;
        BLEDeviceItem itemToNotify = item;
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCallback != null) {
                    mCallback.onClick(view, itemPosition, holder, itemToNotify);
                }
            }
        });
        holder.mName.setText(item.name + " (" + item.address + ")");
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layout = R.layout.config2_dialog_ble_devices_cardview_item;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new ViewHolder(view, viewType, mCallback);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final RelativeLayout card_view;
        private final TextView mName;

        public ViewHolder(final View itemView, int viewType, OnClickListener callback) {
            super(itemView);

            card_view = (RelativeLayout) itemView.findViewById(R.id.card_view);
            mName = (TextView) itemView.findViewById(R.id.name);
        }
    }

    public interface OnClickListener {
        void onClick(View view, int position, ViewHolder viewHolder, BLEDeviceItem item);
    }

    public interface OnTextChangedListener {
        void onTextChanged(View view, int position, ViewHolder viewHolder, String value);
    }
}
