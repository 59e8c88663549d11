// Stands in for Alibaba Cloud real-person verification (com.alibaba.security.realidentity): no
// camera or identity service exists here, so a verification ends as AUDIT_NOT (not verified),
// unless a test has set another outcome with setResult.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class RPVerify {
    private static RPResult result = RPResult.AUDIT_NOT;

    private RPVerify() {
    }

    /** For tests: the outcome the next verifications end with. */
    public static void setResult(RPResult outcome) {
        result = outcome;
    }

    /** Ends the verification of the token on the main thread; a missing token is never verified. */
    public static void start(Context context, String token, RPEventListener listener) {
        RPResult outcome = TextUtils.isEmpty(token) ? RPResult.AUDIT_NOT : result;
        String code = outcome == RPResult.AUDIT_PASS ? "1" : outcome == RPResult.AUDIT_FAIL ? "2" : "-1";
        String msg = outcome == RPResult.AUDIT_NOT ? "Face verification is not available" : outcome.name();
        // The real SDK opens its verification screen and reports the outcome once the user has
        // finished there; this stub shows no screen and calls onFinish as soon as the main looper
        // runs the posted task.
        new Handler(Looper.getMainLooper()).post(() -> listener.onFinish(outcome, code, msg));
    }
}
