/*
 * Lets the adapter take any match test in place of its default case-insensitive contains.
 */
package com.tencent.qcloud.tim.uikit.component.searchlib;

/**
 * Decides whether an item whose text is sourceKey matches the keyword.
 */
public interface IFuzzySearchRule {
    boolean accept(String keyword, String sourceKey);
}
