/*
 * Static view helpers: one inflates a row for a parent, and one keeps exactly one item decoration
 * on a RecyclerView.
 */
package app.kit.view.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class ViewUtils {

    /**
     * Inflates the layout with the parent's layout params, without attaching it.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layoutId) {
        // With attachToRoot false the caller or adapter adds the view itself. Passing the parent
        // still lets the layout's own size attributes take effect.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Replaces every decoration of the list with this one.
     */
    public static void setItemDecoration(RecyclerView recyclerView, RecyclerView.ItemDecoration decoration) {
        // Index 0 is removed until none are left, since each removal shifts the rest down. Calling
        // this again therefore never stacks decorations.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(decoration);
    }
}
