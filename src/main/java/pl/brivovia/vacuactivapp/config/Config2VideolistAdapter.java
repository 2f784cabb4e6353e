/*
 * Shows an editable list of DBConfigVideo items in a RecyclerView, one card per item with name,
 * picture path and video path fields plus delete, picture and video buttons. The adapter works on
 * its own copy of the list. Typing in a card's name field flows through the ViewHolder's watcher
 * into an internal listener that writes the name back through setItemName. Button presses go to
 * the caller's OnClickListener with the card's position and a button id. Helpers add, remove and
 * look up items and generate keys of the form "video<n>" that no current item uses. None of the
 * list-changing methods notify the RecyclerView, so callers do that after a change.
 */
package pl.brivovia.vacuactivapp.config;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.brivovia.vacuactivapp.R;

public class Config2VideolistAdapter extends RecyclerView.Adapter<Config2VideolistAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Stored as tags on the buttons and passed back as idButton, so one click handler can tell
         * the buttons apart.
         */
        public static final int BUTTON_DELETE = 1;
        public static final int BUTTON_VIDEO_FILE = 2;
        public static final int BUTTON_PICTURE_FILE = 3;

        private final CardView mCardView;
        private final Button mButtonDelete;
        private final Button mButtonPictureFile;
        private final Button mButtonVideoFile;
        private final EditText mEditTextName;
        private final EditText mEditTextPictureFile;
        private final EditText mEditTextVideoFile;


        /**
         * Static, so every holder shares one pair of callbacks, and each new holder overwrites
         * them with the ones passed to its constructor.
         */
        private static OnClickListener mCallback;
        private static OnTextChangedListener mTextChangedCallback;

        public ViewHolder(final View itemView, int viewType, OnClickListener callback,
                          OnTextChangedListener textChangedCallback) {
            super(itemView);
            mCallback = callback;
            mTextChangedCallback = textChangedCallback;
            this.mCardView = itemView.findViewById(R.id.cardView);
            this.mButtonDelete = itemView.findViewById(R.id.buttonVideolistItemDelete);
            mButtonDelete.setTag(BUTTON_DELETE);
            mButtonDelete.setOnClickListener(this);
            this.mButtonPictureFile = itemView.findViewById(R.id.buttonVideolistItemPictureFile);
            mButtonPictureFile.setTag(BUTTON_PICTURE_FILE);
            mButtonPictureFile.setOnClickListener(this);
            this.mButtonVideoFile = itemView.findViewById(R.id.buttonVideolistItemVideoFile);
            mButtonVideoFile.setTag(BUTTON_VIDEO_FILE);
            mButtonVideoFile.setOnClickListener(this);

            this.mEditTextName = itemView.findViewById(R.id.editVideolistItemName);
            this.mEditTextPictureFile = itemView.findViewById(R.id.editVideolistItemPictureFile);
            this.mEditTextVideoFile = itemView.findViewById(R.id.editVideolistItemVideoFile);

            mEditTextName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

                @Override
                public void afterTextChanged(Editable editable) {
                    // Binding calls setText on this field too, so it also passes through here and
                    // writes the item's name back. The layout position ties the edit to the item
                    // shown in this card.
                    if( mTextChangedCallback != null)
                        mTextChangedCallback.onTextChanged(itemView, ViewHolder.this.getLayoutPosition(), ViewHolder.this, editable.toString());
                }
            });

        }

        @Override
        public void onClick(View v) {
            if(mCallback != null){
                // setTag(int) boxed the id as an Integer, so this cast unboxes it back to
                // BUTTON_DELETE, BUTTON_VIDEO_FILE or BUTTON_PICTURE_FILE.
                int idButton = (int) v.getTag();
                mCallback.onClick(v, getLayoutPosition(), this, idButton);
            }
        }
    }

    public static final String tag = Config2VideolistAdapter.class.getSimpleName();

    private List<DBConfigVideo> mItems;

    public interface OnTextChangedListener{
        void onTextChanged(View v, int layoutPosition, ViewHolder viewHolder, String value);
    }

    public interface OnClickListener {
        void onClick(View v, int layoutPosition, ViewHolder viewHolder, int idButton);
    }
    private OnClickListener mCallback;

    public Config2VideolistAdapter(List<DBConfigVideo> items, OnClickListener callback){
        // Copies the list, so adding or removing items here leaves the caller's list alone; the
        // item objects themselves are shared.
        this.mItems = new ArrayList<>(items);
        this.mCallback = callback;
    }

    public void setItems(List<DBConfigVideo> items)
    {
        this.mItems = null;
        // The item objects stay shared with the caller, so edits through setItemName reach the
        // caller's objects.
        this.mItems =new ArrayList<>(items); // new list (detach items)
    }

    /**
     * The comparison ignores case, so a stored "VIDEO1" makes "video1" count as taken.
     */
    public boolean contains(String key)
    {
        for (DBConfigVideo item : this.mItems){
            if(item.getKey().equalsIgnoreCase(key)) return true;
        }

        return false;
    }

    /**
     * Tries video0, video1 and so on, returning the first key not taken; with keys "video0" and
     * "Video1" it returns "video2". Each try scans the whole list.
     */
    public String getUniqueKey()
    {
        String randomKey = "video" + Integer.toString(0);
        int number = 0;

        while (contains(randomKey) && number < Integer.MAX_VALUE)
        {
            randomKey = "video"+Integer.toString(++number);
        }

        return randomKey;
    }

    /**
     * Adds at the end a new item with a fresh key and the given group, and returns it so the
     * caller can fill in the rest.
     */
    public DBConfigVideo appendItem(String group)
    {
        DBConfigVideo item = new DBConfigVideo();
        item.setKey(getUniqueKey());
        item.setGroup(group);
        mItems.add(item);

        return item;
    }

    public void removeItems(){
        mItems.clear();
    }

    public void addItem(DBConfigVideo item){
        // Inserts at the front, shifting every other item's position up by one, unlike appendItem.
        mItems.add(0, item);
    }

    public void appendItem(DBConfigVideo item){
        mItems.add(item);
    }

    public void removeItem(int index){
        mItems.remove(index);
    }

    public void setItemName(int index, String name){
        // Ignores indices at or beyond the end of the list.
        if(mItems.size() > index){
            Log.d(tag, "setItemName() " + name);
            getItem(index).setVideoName(name);
        }
    }

    public void logItems(){
        for (DBConfigVideo value : mItems){
            value.getValue();
            Log.d(tag, "videolistitem: " + value.toJson().toString());
        }
    }

    public void setItemPictureFile(int index, String filepath){
        if(mItems.size() > index){
            getItem(index).setImagePath(filepath);
        }
    }

    public void setItemVideoFile(int index, String filepath){
        if(mItems.size() > index){
            getItem(index).setVideoPath(filepath);
        }
    }

    public List<DBConfigVideo> getItems(){
        // Returns the adapter's own list, not a copy, so changes made through it change what the
        // adapter shows.
        return mItems;
    }

    public DBConfigVideo getItem(int index){
        return mItems.get(index);
    }

    public int getItemsSize() { return mItems.size(); }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Fills the three fields from the item at this position.
        DBConfigVideo item = mItems.get(position);
        holder.mEditTextName.setText(item.getVideoName());
        holder.mEditTextPictureFile.setText(item.getImagePath());
        holder.mEditTextVideoFile.setText(item.getVideoPath());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.config2videolist_cardview_item, parent, false);
        // mOnTextChangedCallback is set by an instance field initialiser, so it is ready before
        // this runs even though it is declared further down.
        return new ViewHolder(view, viewType, this.mCallback, mOnTextChangedCallback);
    }

    /**
     * Routes name edits from every holder into the item at the edited position. Picture and video
     * paths have no watcher and change only through setItemPictureFile and setItemVideoFile.
     */
    private OnTextChangedListener mOnTextChangedCallback = new OnTextChangedListener() {
        @Override
        public void onTextChanged(View v, final int layoutPosition, ViewHolder viewHolder, String value) {
            Config2VideolistAdapter.this.setItemName(layoutPosition, value);
        }
    };

}
