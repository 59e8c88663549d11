/*
 * A LiveData flag that lifecycle owners observe and that is set from a plain boolean.
 */
package com.tencent.qcloud.tim.uikit.component.lifecycle;

import androidx.lifecycle.MutableLiveData;

/**
 * A flag that lifecycle owners observe; set runs on the main thread.
 */
public class LiveBoolean extends MutableLiveData<Boolean> {

    public void set(boolean value) {
        setValue(value);
    }
}
