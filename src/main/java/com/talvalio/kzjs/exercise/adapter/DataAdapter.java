/*
 * Shows two parallel string lists as rows, with row i showing listData[i] and listWeek[i]. The
 * adapter is also the click listener of every row, and it reports a clicked row's position to one
 * optional PartneronOnItemClickListener.
 */
package com.talvalio.kzjs.exercise.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvalio.kzjs.R;

import java.util.List;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * listData and listWeek are read at the same index, so listWeek needs at least as many entries
     * as listData or binding fails with an index error.
     */
    private List<String> listData, listWeek;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private PartneronOnItemClickListener mOnItemClickListener = null;
    @Override
    public void onClick(View v) {

        // With no listener set, row clicks are ignored.
        if (mOnItemClickListener != null) {
            // The tag holds the Integer position stored in onBindViewHolder, so the unboxing cast
            // gets the bound row index.
            mOnItemClickListener.PartneronItemClick(v,
                    (int) v.getTag());
        }
    }

    public interface PartneronOnItemClickListener {
        void PartneronItemClick(View view, int position);
    }


    public void setOnItemClickListener(PartneronOnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }


    public DataAdapter(Context context, List<String> list, List<String> listWeek) {
        mContext = context;
        listData = list;
        this.listWeek = listWeek;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_subscribe_data, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, final int position) {
        holder.data.setText(listData.get(position));
        holder.week.setText(listWeek.get(position));
        // One adapter instance serves as the listener for all rows, and the tag set next tells the
        // rows apart.
        holder.itemView.setOnClickListener(this);
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        // Only listData decides the row count.
        return listData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.data)
        TextView data;
        @BindView(R.id.week)
        TextView week;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills the data and week fields through the binding class, which throws if either
            // view is missing.
            ButterKnife.bind(this, itemView);
        }
    }
}
