/*
 * Gives adapters typed lookups of a row's child views without declaring fields for each layout.
 */
package com.midaza.suichat.components.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder with lookups of the item's child views by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        // Searches the item's view tree on every call and returns null for a missing id. The cast
        // is unchecked, so a wrong V fails with ClassCastException where the result is assigned.
        return (V) itemView.findViewById(id);
    }

    public TextView getTextView(int id) {
        return itemView.findViewById(id);
    }

    public ImageView getImageView(int id) {
        return itemView.findViewById(id);
    }
}
