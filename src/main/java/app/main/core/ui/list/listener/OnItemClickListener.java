/*
 * A generic callback for clicks on list rows, typed by the row's item.
 */
package app.main.core.ui.list.listener;

import android.view.View;

/**
 * A click in a list row: the clicked view, the row's item and its position.
 */
public interface OnItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
