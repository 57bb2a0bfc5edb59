/*
 * Shows a list of posts in a RecyclerView, with a loading row at the end. The list passed to the
 * constructor is used as is, not copied, and a null entry marks the loading row: getItemViewType
 * maps null to the spinner layout and anything else to a post row. removeLoading must run before
 * addItems, or the new posts land after the null row and it stays in the middle of the list. Row
 * clicks go to the registered listener with the row's adapter position.
 */
package com.belledex.official.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belledex.official.R;
import com.belledex.official.model.PostItem;

import java.util.List;

public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    /**
     * Shared with the caller, so changes made through this adapter show in the caller's list and
     * the other way round; outside changes need their own notify calls.
     */
    private final List<PostItem> items;
    /** The second constructor argument; no caller tells what it means, so nothing reads it. */
    private final boolean flag;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public PostRecyclerAdapter(List<PostItem> items, boolean flag) {
        this.items = items;
        this.flag = flag;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns null for the loading row.
     */
    public PostItem getItem(int position) {
        return items.get(position);
    }

    public void addItems(List<PostItem> postItems) {
        // The old size is where the new rows start: with 10 rows and 5 new posts, positions 10 to
        // 14 are announced as inserted.
        int start = items.size();
        items.addAll(postItems);
        notifyItemRangeInserted(start, postItems.size());
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The loading row is a null item at the end of the list. */
    public void addLoading() {
        items.add(null);
        notifyItemInserted(items.size() - 1);
    }

    public void removeLoading() {
        int position = items.size() - 1;
        // Only a null last entry is removed, so calling this with no loading row, or on an empty
        // list, changes nothing.
        if (position >= 0 && items.get(position) == null) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            // ViewHolder is abstract, so an empty anonymous subclass serves the loading row, which
            // binds no data.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_loading, parent, false)) {};
        }
        return new PostViewHolder(inflater.inflate(R.layout.item_post, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading rows hold no data, so only post rows are bound.
        if (holder instanceof PostViewHolder) {
            ((PostViewHolder) holder).bind(items.get(position));
        }
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        final ImageView iv_thumbnail;
        final TextView tv_news_title;
        final TextView tv_news_category;
        final TextView tv_news_date;

        PostViewHolder(View itemView) {
            super(itemView);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tv_news_title = itemView.findViewById(R.id.tv_news_title);
            tv_news_category = itemView.findViewById(R.id.tv_news_category);
            tv_news_date = itemView.findViewById(R.id.tv_news_date);
            // The listener field is read at click time, so a listener set after rows exist still
            // takes effect.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The position is looked up on each click, so it stays right after rows
                        // above this one are inserted or removed.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        void bind(PostItem post) {
            // Title and category go through Html.fromHtml, so entities such as &amp; show as
            // characters; the date is set as given.
            tv_news_title.setText(Html.fromHtml(post.getTitle()));
            tv_news_category.setText(Html.fromHtml(post.getCategory()));
            tv_news_date.setText(post.getDate());
            // Glide loads the attachment URL into the thumbnail view.
            Glide.with(itemView).load(post.getAttachment()).into(iv_thumbnail);
        }
    }
}
