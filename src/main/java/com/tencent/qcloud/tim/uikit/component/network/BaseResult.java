/*
 * Keeps a response's data as text instead of a typed object. Both constructors pick the tag and
 * then parse the body at once with obtain, and this parseData override decides how the data value
 * is stored.
 */
package com.tencent.qcloud.tim.uikit.component.network;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A response whose data is kept as text. With the default tag, data is the whole "data" value
 * (a URL, a number, a JSON list or object) and the keys of a data object are also kept as custom
 * infos. With another tag, data is the text under that key inside the data object.
 */
public class BaseResult extends ResultWrapper<String> {

    public BaseResult(String body) {
        super();
        obtain(body);
    }

    public BaseResult(@NonNull String dataTag, String body) {
        super(dataTag);
        obtain(body);
    }

    /**
     * Code 0 with a "data" value in the body.
     */
    public boolean isDataSuccess() {
        return isSuccess() && data != null;
    }

    @Override
    public void parseData(String body) throws JSONException {
        // Only the default tag keeps the raw text; any other tag falls back to the parent's
        // handling unchanged.
        if (!NAME_DATA.equals(mDataTag)) {
            super.parseData(body);
            return;
        }
        data = body;
        // Custom infos are taken only when the text is a JSON object; a URL, a number or a JSON
        // list stays in data alone.
        if (StringUtil.isJSONObject(body)) {
            extractCustomInfo(new JSONObject(body));
        }
    }
}
