/*
 * Package-private, so only code in this package can construct it directly.
 */
package com.tencent.qcloud.tim.uikit.component.eventbus;

/**
 * An event that carries only its code, made by MessageEvent.obtain(what).
 */
class EmptyEvent extends MessageEvent<Object> {

    EmptyEvent(int what) {
        super(what);
    }
}
