/*
 * Shows the picked photos as tiles in a RecyclerView, followed by an add tile, with at most MAX
 * tiles in all. The caller owns the list of file paths and the adapter only reads it, so the
 * caller must notify the adapter after changing it. getItemCount and getItemViewType together
 * decide whether the add tile appears and where. onBindViewHolder tags each tile and delete button
 * with its position, so the shared click handler and the delete handler can report that position
 * to the listeners given through the setters.
 */
package com.talvalio.kzjs.mine.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.talvalio.kzjs.R;

import java.io.File;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Upper bound on tiles shown, which counts the add tile while it is visible.
     */
    public static final int MAX = 3;
    /**
     * Local file paths of the photos, read by position and never changed here.
     */
    private List<String> photoPaths;
    public static final int TYPE_ADD = 1;
    public static final int TYPE_PHOTO = 2;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public FeedBackAdapter(Context context, List<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);

    }

    @NonNull
    @Override
    public FeedBackAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Stays null only for a view type other than the two constants, and getItemViewType never
        // returns one.
        View itemView = null;
        switch (i) {
            case TYPE_ADD:
                itemView = layoutInflater.inflate(R.layout.camera_layout, viewGroup, false);
                break;
            case TYPE_PHOTO:
                itemView = layoutInflater.inflate(R.layout.camera_layout2, viewGroup, false);
                break;
        }

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull FeedBackAdapter.ViewHolder viewHolder, int i) {
        // The adapter itself is the click handler for every tile and forwards taps in onClick.
        viewHolder.itemView.setOnClickListener(this);
        // onClick reads this tag back as the tile's position at the time it was bound.
        viewHolder.itemView.setTag(i);
        // Only photo tiles have a path and a delete button to bind, and the add tile keeps its
        // inflated layout.
        if (getItemViewType(i) == TYPE_PHOTO) {
            viewHolder.delete.setTag(i);
            viewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemDeleteListener != null) {
                        // The user should click this item to get the current delete position then do something he wants
                        onItemDeleteListener.onItemDelete(v, (Integer) v.getTag());
                    }
                }
            });
            // Each path is treated as a local file and turned into a file URI for Glide.
            Uri uri = Uri.fromFile(new File(photoPaths.get(i)));
            // Crops to fill the view, rounds the corners with radius 20, and shows picture_error
            // if loading fails.
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(20)).error(R.mipmap.picture_error);
            // thumbnail(0.1f) first shows a tenth-size version while the full image loads.
            Glide.with(mContext).load(uri).apply(options).thumbnail(0.1f).into(viewHolder.image);

        }
    }


    @Override
    public int getItemCount() {
        // Adds one slot for the add tile, then clamps to MAX. For example, 0 photos give 1, 2
        // photos give 3, and 3 photos give min(4, 3) = 3, which leaves no add tile.
        int count = photoPaths.size() + 1;
        if (count > MAX) {
            count = MAX;
        }
        return count;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic_item);
            delete = itemView.findViewById(R.id.image_delete);
        }


    }


    @Override
    public int getItemViewType(int position) {
        // The add tile sits right after the last photo unless the photos already fill MAX. With 2
        // photos, position 2 equals the size and is not 3, so it is TYPE_ADD. With 3 photos the
        // count is 3, so position 3 is never asked for.
        return (position == photoPaths.size() && position != MAX) ? TYPE_ADD : TYPE_PHOTO;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no click listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    //删除
    public interface OnItemDeleteListener {
        /**
         * position is the tag set on the delete button when the tile was bound.
         */
        void onItemDelete(View view, int position);
    }

    /**
     * Null until setOnItemDeleteListener runs, and delete taps do nothing until then.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    //点击
    public interface OnItemClickListener {
        /**
         * position is the tag set on the tile when it was bound.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
