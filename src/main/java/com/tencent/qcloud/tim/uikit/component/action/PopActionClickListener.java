/*
 * With a single method, a lambda can serve as the action of a PopMenuAction.
 */
package com.tencent.qcloud.tim.uikit.component.action;

/**
 * A pop menu action was chosen: position is where it was chosen for, data what it acts on.
 */
public interface PopActionClickListener {
    void onActionClick(int position, Object data);
}
