/*
 * Shows USB media file names in a RecyclerView, working on its own copy of the given list and
 * tracking one selected row by index. Tapping a row stores its position as selected and passes the
 * view, position, holder and file to the listener given at construction. The next and previous
 * helpers and getItem keep positions inside the list bounds.
 */
package pl.brivovia.vacuactivapp.media;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import pl.brivovia.vacuactivapp.R;

public class MediaFileListAdapter extends RecyclerView.Adapter<MediaFileListAdapter.MediaFileItemViewHolder>{
    private List<USBMediaFile> mItems;
    /**
     * A value of -1 means no row is selected; setItems resets to this.
     */
    private int mSelectedPosition = -1;
    private OnClickMediaFileItemListener mCallback;

    public  MediaFileListAdapter(List<USBMediaFile> items, OnClickMediaFileItemListener callback){
        this.mItems = new ArrayList<USBMediaFile>(items);
        this.mCallback = callback;
    }

    public MediaFileItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mediafilelist_cardview,parent,false);
        return new MediaFileItemViewHolder(view, mCallback);
    }

    public void onBindViewHolder(MediaFileItemViewHolder holder, int position){

        //przypisanie do obiektu "holder" dalsze operacje
        USBMediaFile item = mItems.get(position);
        holder.mTextViewName.setText(item.getName());
        // Holders are reused, so a row that is not selected has its background cleared; otherwise
        // it could keep the highlight from an earlier bind.
        if(position == mSelectedPosition){
            StateListDrawable s = (StateListDrawable) holder.mItemView.getContext().getResources().getDrawable(R.drawable.media_menuitem_selected);
            holder.mItemView.setBackground(s);
        }
        else
            holder.mItemView.setBackground(null);
    }

    public int getCurrentposition(){
        return mSelectedPosition;
    }

    /**
     * Returns position+1 only if it is a valid index, else the input unchanged; with 3 items, 2
     * stays 2 and -1 becomes 0.
     */
    public int getNextItemPosition(int position){
        int pos = position+1;
        if(pos >= 0 && pos < mItems.size())
            return pos;
        else
            return position;
    }

    /**
     * With any non-empty list, 0 stays 0, so stepping back stops at the first item.
     */
    public int getPrevItemPosition(int position){
        int pos = position-1;
        if(pos >= 0 && pos < mItems.size())
            return pos;
        else
            return position;
    }

    /**
     * Returns null for out-of-range indexes, including the -1 from no selection.
     */
    public USBMediaFile getItem(int position){
        if (position >= 0 && position < mItems.size())
            return mItems.get(position);
        else
            return null;
    }

    public int getItemCount(){
        return this.mItems.size();
    }

    /**
     * Copies the list, drops the selection and rebinds every row.
     */
    public void setItems(List<USBMediaFile> items){
        this.mItems = null;
        this.mItems = new ArrayList<USBMediaFile>(items);
        this.mSelectedPosition = -1; //odznaczmy :)
        this.notifyDataSetChanged();
    }

    /**
     * Only stores the index; the highlight changes when rows are next bound.
     */
    public void setSelectedPosition(int position){
        this.mSelectedPosition = position;
    }

    public class MediaFileItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView mTextViewName;
        public View mItemView;
        private OnClickMediaFileItemListener mCallback;

        public MediaFileItemViewHolder(View itemView, OnClickMediaFileItemListener callback ){
            super(itemView);
            mCallback = callback;
            mItemView = itemView;
            itemView.setOnClickListener(this);
            mTextViewName = (TextView) itemView.findViewById(R.id.cardMediaListItemName);
        }

        /**
         * As an inner class, the holder updates the adapter's selection and reads its current
         * list.
         */
        public void onClick(View v){
            setSelectedPosition(getLayoutPosition());
            if(mCallback != null)
            {
                mCallback.onClick(v, getLayoutPosition(), this, mItems.get(getLayoutPosition()));
            }
        }


    }

    public interface OnClickMediaFileItemListener{
        void onClick(View v, int position, MediaFileItemViewHolder holder, USBMediaFile value);
    }


}
