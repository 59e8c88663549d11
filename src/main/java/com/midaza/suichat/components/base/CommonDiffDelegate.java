/*
 * Keeps the state of one diff cycle across calls. oldList is owned here and overwritten by
 * snapshots, shownList stays the caller's list, and newList points at whichever list the next diff
 * compares against. A cycle is either: change shownList in place, diff, then syncOldList(); or
 * setNewList(list), diff, then applyNewList().
 */
package com.midaza.suichat.components.base;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DiffUtil callback between a snapshot (the old list) and the new list. The list first given as
 * the new list is the one the adapter shows: either it is changed in place and syncOldList() takes
 * the next snapshot after the diff, or setNewList() brings a replacement and applyNewList() copies
 * it into the shown list after the diff. Items are compared with equals unless
 * isSameItem / areContentsEqual are overridden.
 */
public class CommonDiffDelegate<T> extends DiffUtil.Callback {

    /**
     * Must be a mutable list separate from the new list, because syncOldList clears it before
     * copying the new side into it.
     */
    private final List<T> oldList;
    private final List<T> shownList;
    private List<T> newList;

    public CommonDiffDelegate(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.shownList = newList;
        this.newList = newList;
    }

    public boolean isSameItem(@NonNull T oldItem, @NonNull T newItem) {
        return Objects.equals(oldItem, newItem);
    }

    public boolean areContentsEqual(@NonNull T oldItem, @NonNull T newItem) {
        return Objects.equals(oldItem, newItem);
    }

    /**
     * The shown list becomes the old side and the given list the new side of the next diff.
     */
    public void setNewList(List<T> list) {
        // Snapshots the side that still points at the shown list before newList is replaced.
        syncOldList();
        newList = list;
    }

    /**
     * Copies the list given to setNewList into the shown list.
     */
    public void applyNewList() {
        // Copies first because newList may be shownList itself, and clearing shownList would then
        // also empty the source.
        List<T> items = new ArrayList<>(newList);
        shownList.clear();
        shownList.addAll(items);
        // Points the new side back at the shown list, so the next setNewList or syncOldList
        // snapshots what is shown.
        newList = shownList;
    }

    /**
     * Takes a new snapshot of the new side as the old list.
     */
    public void syncOldList() {
        oldList.clear();
        oldList.addAll(newList);
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Example: with old [a, b] and new [b, c], old index 1 and new index 0 count as the same
        // item under the default equals.
        return isSameItem(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return areContentsEqual(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }
}
