// Stands in for RichText (com.zzhoujay.richtext): shows HTML in a TextView through Html.fromHtml.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String mSource;

    private RichText(String source) {
        mSource = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText into(TextView textView) {
        // Images in the HTML aren't loaded, unlike RichText.
        textView.setText(Html.fromHtml(mSource, Html.FROM_HTML_MODE_LEGACY));
        return this;
    }
}
