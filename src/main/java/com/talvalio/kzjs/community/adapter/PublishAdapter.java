/*
 * Shows the picked photo paths as a grid of cells followed by one "add" cell, with no more than
 * MAX cells in all. getItemCount and getItemViewType decide the layout from the list size.
 * onBindViewHolder loads the image and wires the delete button for photo cells only. Clicks on a
 * whole cell and on a delete button both reach the caller as a position through the two listener
 * interfaces, using the position stored in each view's tag. The adapter keeps the caller's list
 * object itself and reads its size on every call.
 */
package com.talvalio.kzjs.community.adapter;

import android.content.Context;
import android.net.Uri;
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

public class PublishAdapter extends RecyclerView.Adapter<PublishAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * View type for a cell that shows a stored photo path with a delete button.
     */
    public final static int TYPE_PHOTO = 2;
    /**
     * Cap on total cells, counting the add cell, so at most 9 photos show.
     */
    public final static int MAX = 9;
    /**
     * View type for the trailing cell that lets the user add a photo.
     */
    public final static int TYPE_ADD = 1;
    /**
     * Same list object the caller passed in; it is read directly on every count, type and bind
     * call.
     */
    private List<String> photoPaths;
    private LayoutInflater layoutInflater;
    private Context mContext;

    public PublishAdapter(Context mContext, List<String> photoPaths) {
        this.photoPaths = photoPaths;
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * TYPE_ADD inflates camera_layout and TYPE_PHOTO inflates camera_layout2, matching the two
     * values getItemViewType can return.
     */
    @Override
    public PublishAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ADD:
                view = layoutInflater.inflate(R.layout.camera_layout, parent, false);
                break;
            case TYPE_PHOTO:
                view = layoutInflater.inflate(R.layout.camera_layout2, parent, false);
                break;
        }

        return new PublishAdapter.ViewHolder(view);
    }

    /**
     * The position tags set here are what the click callbacks report, so they are the positions as
     * of the last bind.
     */
    @Override
    public void onBindViewHolder(final PublishAdapter.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);
        if (getItemViewType(position) == TYPE_PHOTO) {
            holder.delete.setTag(position);
            // The handler reads the tag when the click happens, so it reports the position of the
            // latest bind of this holder.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemDeleteListener != null) {
                        onItemDeleteListener.onItemDelete(v, (int) v.getTag());
                    }
                }
            });
            // Each entry is treated as a local file path and turned into a file Uri for Glide.
            Uri uri = Uri.fromFile(new File(photoPaths.get(position)));

            RequestOptions options = new RequestOptions()
                    .transforms(new CenterCrop(), new RoundedCorners(20))
                    .error(R.mipmap.picture_error);

            // Center-cropped with corners rounded with a 20 px radius, and the error picture for
            // a path that cannot be read. A preview at 10% size loads first.
            Glide.with(mContext)
                    .load(uri)
                    .apply(options)
                    .thumbnail(0.1f)
                    .into(holder.image);
        }
    }

    /**
     * Photos plus one add cell, capped at MAX; with 3 photos the count is 4, and with 9 photos 10
     * becomes 9, leaving no add cell.
     */
    @Override
    public int getItemCount() {
        int count = photoPaths.size() + 1;
        if (count > MAX) {
            count = MAX;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell sits at the index equal to the photo count; with 3 photos position 3 is
        // TYPE_ADD and 0 to 2 are TYPE_PHOTO.
        return ((position == photoPaths.size()) && (position != MAX)) ? TYPE_ADD : TYPE_PHOTO;
    }

    /**
     * Every cell shares this handler, so the add cell reports the position equal to the photo
     * count and the caller can tell it apart.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    /**
     * Looks up both ids for either layout, but onBindViewHolder uses them only for photo cells.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.pic_item);
            delete = itemView.findViewById(R.id.image_delete);
        }

    }

    /**
     * When unset, delete clicks are ignored.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    /**
     * When unset, cell clicks are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemDeleteListener {
        public void onItemDelete(View view, int position);
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
