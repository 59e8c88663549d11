/*
 * Feeds a pop menu's list view from its own copy of the actions. setDataSource replaces the copy,
 * records the menu type and tells the view to redraw. getView reuses recycled rows and sets each
 * row's icon and label.
 */
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a pop menu: each action's icon (when it has one) and name.
 */
public class PopMenuAdapter extends BaseAdapter {
    private final List<PopMenuAction> dataSource = new ArrayList<>();
    private int menuType;

    /** menuType is the menu's kind, as its owner numbers them. */
    public void setDataSource(List<PopMenuAction> actions, int menuType) {
        dataSource.clear();
        // Entries are copied, so later changes to the caller's list show only after another
        // setDataSource call; a null list throws.
        dataSource.addAll(actions);
        this.menuType = menuType;
        notifyDataSetChanged();
    }

    public int getMenuType() {
        return menuType;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions, not actions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_menu_adapter, parent, false);
        }
        PopMenuAction action = dataSource.get(position);
        ImageView icon = convertView.findViewById(R.id.pop_menu_icon);
        TextView label = convertView.findViewById(R.id.pop_menu_label);
        // Both branches set visibility because a recycled row may have shown an icon; without the
        // GONE branch, a row with no icon could show the previous row's image.
        if (action.getIconResId() != 0) {
            icon.setImageResource(action.getIconResId());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        label.setText(action.getActionName());
        return convertView;
    }
}
