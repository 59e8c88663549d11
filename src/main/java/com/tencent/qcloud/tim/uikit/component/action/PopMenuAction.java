/*
 * Holds one pop menu entry. The id is fixed at construction, while the name, icon and listener are
 * set by chained setters that return this. PopMenuAdapter reads the name and icon to draw the row.
 */
package com.tencent.qcloud.tim.uikit.component.action;

/**
 * One entry of a pop menu: an id, a name, an optional icon and what choosing it does.
 */
public class PopMenuAction {
    private int actionId;
    private String actionName;
    /**
     * 0, the default, means no icon, and PopMenuAdapter then hides the icon view.
     */
    private int iconResId;
    private PopActionClickListener actionClickListener;

    public PopMenuAction() {
    }

    public PopMenuAction(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public PopMenuAction setActionName(String actionName) {
        this.actionName = actionName;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public PopMenuAction setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public PopActionClickListener getActionClickListener() {
        return actionClickListener;
    }

    public PopMenuAction setActionClickListener(PopActionClickListener actionClickListener) {
        this.actionClickListener = actionClickListener;
        return this;
    }
}
