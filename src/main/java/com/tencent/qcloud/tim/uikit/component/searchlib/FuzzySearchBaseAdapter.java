/*
 * Keeps every item in mSourceList and rebuilds the visible rows in mDataList on each filter call.
 * The rule is checked against each item's getSourceKey. setDataList re-runs the last keyword, so
 * replacing the items keeps the current search. With no rule given, a lowercase contains test is
 * used.
 */
package com.tencent.qcloud.tim.uikit.component.searchlib;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over all items whose rows (mDataList) are those the rule accepts for the last
 * keyword. With no rule, an item matches when its text contains the keyword, case aside.
 */
public abstract class FuzzySearchBaseAdapter<ITEM extends IFuzzySearchItem, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    protected List<ITEM> mDataList = new ArrayList<>();
    private final IFuzzySearchRule mRule;
    private List<ITEM> mSourceList;
    /**
     * Starts empty, so until filter is called the rows are whatever the rule accepts for an empty
     * keyword.
     */
    private String mKeyword = "";

    public FuzzySearchBaseAdapter(IFuzzySearchRule rule) {
        this(rule, new ArrayList<>());
    }

    public FuzzySearchBaseAdapter(IFuzzySearchRule rule, List<ITEM> list) {
        // Both sides are lowercased, so the keyword "Ann" matches the key "joanna".
        mRule = rule != null ? rule : (keyword, key) -> key.toLowerCase().contains(keyword.toLowerCase());
        setDataList(list);
    }

    /** All the items; the rows follow the last keyword. */
    public void setDataList(List<ITEM> list) {
        // The list is kept by reference; later changes to it show only after the next filter or
        // setDataList.
        mSourceList = list;
        filter(mKeyword);
    }

    public void filter(String keyword) {
        mKeyword = keyword;
        // A fresh list each time rather than clearing, so a list handed out earlier keeps its old
        // rows.
        mDataList = new ArrayList<>();
        for (ITEM item : mSourceList) {
            if (mRule.accept(keyword, item.getSourceKey())) {
                mDataList.add(item);
            }
        }
        // A full refresh, since any number of rows may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }
}
