/*
 * Subclasses declare only a row layout and a bind step, and header views are put in front of the
 * rows. Positions are split at headers.size(): a position below it is a header, and from it on a
 * position is a row whose data index is the position minus that size, so subclasses never see the
 * header offset.
 */
package com.midaza.suichat.components.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over dataList, shown below any header views. Rows have view type 0; header i has type
 * -1 - i. bindItem and getItem take the position in dataList, not counting headers.
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;
    /**
     * Kept by reference, not copied, so a subclass that changes it must send the notify calls
     * itself.
     */
    protected final List<T> dataList;
    protected final List<View> headers = new ArrayList<>();

    public BaseRVAdapter(Context context, List<T> list) {
        this.context = context;
        this.dataList = list;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(BaseViewHolder holder, int position);

    public T getItem(int position) {
        return dataList.get(position);
    }

    public void addHeaderView(View header) {
        headers.add(header);
        // Refreshes everything, because the new header moves every row down by one position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return headers.size() + dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With two headers, positions 0 and 1 give types -1 and -2, and position 2 gives 0, the
        // first row.
        return position < headers.size() ? -1 - position : 0;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType < 0) {
            // Undoes the type encoding: type -2 gives -1 - (-2) = 1, the second header, and that
            // header's own view becomes the holder's item view.
            return new BaseViewHolder(headers.get(-1 - viewType));
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Headers come already built, so only rows are bound; with two headers, position 5 binds
        // dataList index 3.
        if (position >= headers.size()) {
            bindItem(holder, position - headers.size());
        }
    }
}
