/*
 * Gives each searchable item one string key for the adapter's rule to test.
 */
package com.tencent.qcloud.tim.uikit.component.searchlib;

/**
 * A row of a FuzzySearchBaseAdapter: the text the keyword is matched against.
 */
public interface IFuzzySearchItem {
    String getSourceKey();
}
