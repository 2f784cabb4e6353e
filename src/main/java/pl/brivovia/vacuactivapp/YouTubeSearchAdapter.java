/*
 * Feeds a RecyclerView with YouTube Data API search results, for subclasses that supply three
 * hooks: load fetches more results, loadImage draws a thumbnail, and onClickItem reacts to a tap.
 * Results are added through addItems and removed through clearItems. Binding the last row calls
 * load, so scrolling to the end requests the next page, which is expected to come back through
 * addItems. Only entries whose kind is "youtube#video" get text, an image and a click callback.
 * Rows of any other kind are blanked.
 */
package pl.brivovia.vacuactivapp;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Thumbnail;

import java.util.ArrayList;
import java.util.List;

public abstract class YouTubeSearchAdapter extends RecyclerView.Adapter<YouTubeSearchAdapter.YouTubeListViewHolder>
{
    public static final String tag = "VacuActivApp";

    /**
     * The adapter's own list. Positions from RecyclerView index into it directly.
     */
    private ArrayList<SearchResult> mItems;

    public YouTubeSearchAdapter()
    {
        this.mItems = new ArrayList<SearchResult>();
    }

    @Override
    public int getItemCount()
    {
        return this.mItems.size();
    }

    @Override
    public void onBindViewHolder(YouTubeListViewHolder holder, int position)
    {
        try {
            // Binding the last row requests more. With 10 items, binding position 9 calls load
            // before that row is filled.
            if (position >= this.getItemCount() - 1)
            {
                this.load();
            }
            SearchResult entry = mItems.get(position);
            if (entry != null)
            {
                // Thumbnail, title and description come from the result's snippet. The
                // high-quality thumbnail URL is handed to the subclass's loadImage.
                if (entry.getId().getKind().equals("youtube#video"))
                {
                    Thumbnail thumb = entry.getSnippet().getThumbnails().getHigh();

                    holder.mTextViewTitle.setText(entry.getSnippet().getTitle());
                    holder.mTextViewText.setText(entry.getSnippet().getDescription());
                    loadImage(holder.mImageView, thumb.getUrl());
                }
                else
                {
                    // Rows of any other kind are cleared, because a recycled holder may still show
                    // a previous video.
                    holder.mTextViewTitle.setText("");
                    holder.mTextViewText.setText("");
                    holder.mImageView.setImageDrawable(null);
                }
                // Rows alternate by position: even rows are the darker grey and odd rows the
                // lighter one.
                holder.mContainer.setBackgroundColor(position % 2 == 0 ? Color.rgb(213, 209, 208) : Color.rgb(239, 237, 238));
            }
        } catch( Exception e ) {
        }
    }

    @Override
    public YouTubeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtubesearch_cardview, parent, false);
        YouTubeListViewHolder holder = new YouTubeListViewHolder(view);
        return holder;
    }

    public abstract void load();
    public abstract void loadImage(ImageView v, String url);
    public abstract void onClickItem(int position, String videoId);

    public void addItems(List<SearchResult> items)
    {
        // The incoming list is added through a new ArrayList. notifyDataSetChanged then rebinds
        // every visible row.
        this.mItems.addAll(new ArrayList<SearchResult>(items));
        this.notifyDataSetChanged();
    }

    public void clearItems()
    {
        this.mItems.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Holds the views of one card and turns a tap on the whole item into an onClickItem call.
     */
    public class YouTubeListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public CardView  mCardView;
        public LinearLayout mContainer;
        public ImageView mImageView;
        private TextView mTextViewTitle;
        private TextView mTextViewText;

        public YouTubeListViewHolder(View itemView)
        {
            super(itemView);

            itemView.setOnClickListener(this);

            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mContainer = (LinearLayout) itemView.findViewById(R.id.cardContainer);
            mImageView = (ImageView) itemView.findViewById(R.id.cardImageView);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.cardTextViewTitle);
            mTextViewText = (TextView) itemView.findViewById(R.id.cardTextViewText);
        }

        @Override
        public void onClick(View v)
        {
            Log.d(tag, String.format("YouTube click", this.getLayoutPosition()));

            // The adapter position can be NO_POSITION during a data change, or past the end after
            // clearItems. Both cases are ignored.
            int position = this.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || position >= mItems.size())
            {
                return;
            }
            SearchResult entity = mItems.get(position);
            if( entity != null )
            {
                ResourceId resourceId = entity.getId();
                // Only video results produce a callback, and it passes the video id along with the
                // position.
                if (resourceId.getKind().equals("youtube#video"))
                {
                    onClickItem(position, resourceId.getVideoId());
                }
            }
        }
    }
}
