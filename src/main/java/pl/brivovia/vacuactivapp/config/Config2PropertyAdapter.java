/*
 * RecyclerView adapter that builds a settings screen from Config2PropertyItem entries: group
 * entries become a header text view, and property entries become a Config2Row whose name, value,
 * button, edit text, spinner and switch are set from the item on each bind. Items are found by
 * their row id, ignoring case. The row's button click, long click and text change are forwarded,
 * with the holder's current layout position and the row, to one OnClickListener. ViewHolder is an
 * inner class and writes the callback it receives back into the adapter's shared mCallback field.
 */
package pl.brivovia.vacuactivapp.config;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.brivovia.vacuactivapp.R;

public class Config2PropertyAdapter extends RecyclerView.Adapter<Config2PropertyAdapter.ViewHolder> {

    private ArrayList<Config2PropertyItem> mItems;
    private OnClickListener mCallback = null;


    public Config2PropertyAdapter(List<Config2PropertyItem> items, OnClickListener callback) {
        // Copies the list; setItems replaces it and removeItems clears it, and none of them notify
        // the RecyclerView, so the caller must do that.
        mItems = new ArrayList<>(items);
        mCallback = callback;
    }

    public Config2PropertyItem getItem(int position) {
        return mItems.get(position);
    }

    /**
     * Linear search by row id ignoring case; returns -1 when no item matches, so callers must
     * check before using the index.
     */
    public int getItemPosition(String idRow) {

        for (int i = 0; i < getItemCount(); ++i) {
            Config2PropertyItem e = getItem(i);
            if (e.getIdRow().equalsIgnoreCase(idRow)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search as getItemPosition but returns the item itself, or null when no id matches.
     */
    public Config2PropertyItem getItem(String idRow) {

        for (int i = 0; i < getItemCount(); ++i) {
            Config2PropertyItem e = getItem(i);
            if (e.getIdRow().equalsIgnoreCase(idRow)) {
                return e;
            }
        }
        return null;
    }

    public void setItems(List<Config2PropertyItem> items) {
        mItems = null;
        mItems = new ArrayList<>(items);
    }

    public void removeItems() {
        mItems.clear();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        Config2PropertyItem item = mItems.get(position);
        int viewType = item.getViewType();


        // Any view type other than the two known codes binds nothing.
        switch (viewType) {
            case Config2PropertyItem.VIEW_TYPE_ITEM:
                holder.mRowConfigProperty.setPositionTextViewValue(item.getTextViewValuePosition());
                holder.mRowConfigProperty.setSpinnerList(item.getSpinnerList());
                // Both spinner sources are passed on every bind; an item built by one spinner
                // factory leaves the other source null.
                holder.mRowConfigProperty.setSpinnerList(item.getSpinnerListHashMap());
                holder.mRowConfigProperty.setIdRow(item.getIdRow());
                holder.mRowConfigProperty.setName(item.getName());
                holder.mRowConfigProperty.setValue(item.getValue());
                holder.mRowConfigProperty.setButtonText(item.getButtonText());
                holder.mRowConfigProperty.setVisibilityValueImage(item.getValueImageVisibility());
                holder.mRowConfigProperty.setVisibilityButton(item.getButtonVisibility());
                holder.mRowConfigProperty.setVisibilityEditText(item.getEditTextVisibility());
                holder.mRowConfigProperty.setEditTextType(item.getEditTextType());
                // Width 0, the item default, leaves the row's layout width alone; only positive
                // widths are applied.
                if (item.getWidth() > 0) {
                    holder.mRowConfigProperty.setEditTextWidth(item.getWidth());
                }

                holder.mRowConfigProperty.setVisibilitySpinner(item.getSpinnerVisibility());
                holder.mRowConfigProperty.setVisibilityTextViewValue(item.getTextViewValueVisibility());
                holder.mRowConfigProperty.setVisibilitySwitch(item.getSwitchVisibility());
                holder.mRowConfigProperty.setEnabledSwitch(item.getSwitchEnabled());
                break;
            case Config2PropertyItem.VIEW_TYPE_GROUP:
                holder.mRowGroupTextView.setText(item.getTextGroup());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        int retVal;
        // Returns the item's own type, which onCreateViewHolder then uses to pick the layout; the
        // group type is the fallback only when there is no list.
        if (mItems != null) {
            Config2PropertyItem item = mItems.get(position);
            return item.getViewType();
        }
        retVal = Config2PropertyItem.VIEW_TYPE_GROUP;
        return retVal;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        int layout;
        View view;

        layout = R.layout.config2_cardview_property_group;
        // Any type other than the group code gets the property-item layout, so an unknown type is
        // inflated as a property row.
        if (viewType != Config2PropertyItem.VIEW_TYPE_GROUP) {
            layout = R.layout.config2_cardview_property_item;

            view = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(layout, parent, false);
        }
        return new ViewHolder(view, viewType, mCallback);
    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final CardView mCardView;
        private Config2Row mRowConfigProperty;
        private TextView mRowGroupTextView;

        public Config2Row getRowConfigProperty() {
            return mRowConfigProperty;
        }

        public ViewHolder(final View itemView, int viewType,
                          OnClickListener callback) {

            super(itemView);

            // Because ViewHolder is inner, this assigns the adapter's own field;
            // onCreateViewHolder passes that same field in, so the value stays unchanged.
            mCallback = callback;

            mCardView = (CardView) itemView.findViewById(R.id.cardView);
            switch (viewType) {
                case Config2PropertyItem.VIEW_TYPE_ITEM:
                    mRowConfigProperty = (Config2Row) itemView.findViewById(R.id.rowProperty);
                    mRowConfigProperty.setOnClickListener(new Config2Row.IClickRow() {
                        @Override
                        public void onClickButton(View v, Config2Row row) {
                            if (mCallback != null) {
                                // getLayoutPosition is read when the click happens, so the
                                // reported position is the holder's current place rather than the
                                // one it had when bound.
                                mCallback.onClickRowButton(v, getLayoutPosition(), ViewHolder.this, mRowConfigProperty);
                            };
                        }
                    });

                    mRowConfigProperty.setOnLongClickListener(new Config2Row.ILongClickRow() {
                        @Override
                        public void onLongClickButton(View v, Config2Row row) {
                            if (mCallback != null) {
                                mCallback.onLongClickRowButton(v, getLayoutPosition(), ViewHolder.this, mRowConfigProperty);
                            };
                        }
                    });

                    mRowConfigProperty.setOnTextChangedListener(new Config2Row.IEditTextRow() {
                        @Override
                        public void onTextChanged(Config2Row row, String value) {
                            if (mCallback != null) {
                                // The typed value itself is not forwarded; the listener receives
                                // the whole row along with the item view and position.
                                mCallback.onTextChangedRow(itemView, getLayoutPosition(), ViewHolder.this, mRowConfigProperty);
                            };
                        }
                    });

                    break;
                case Config2PropertyItem.VIEW_TYPE_GROUP:
                    mRowGroupTextView = (TextView) itemView.findViewById(R.id.rowGroupText);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onClick(View view) {

            if (mCallback != null) {
                // Requires the clicked view's tag to be an Integer; a null tag cannot be unboxed
                // into the int parameter.
                Integer index = (Integer)view.getTag();
                mCallback.onClick(view, getLayoutPosition(), this, index);
            }
        }
    }

    /**
     * All four methods must be implemented by the single listener given to the adapter; positions
     * come from getLayoutPosition at event time.
     */
    public interface OnClickListener {
        void onClick(View view, int position, ViewHolder viewHolder, int index);
        void onClickRowButton(View view, int position, ViewHolder viewHolder, Config2Row row);
        void onLongClickRowButton(View view, int position, ViewHolder viewHolder, Config2Row row);
        void onTextChangedRow(View view, int position, ViewHolder viewHolder, Config2Row row);
    }
}
