// Stands in for Alibaba Cloud real-person verification (com.alibaba.security.realidentity): the
// outcome of a face verification.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
