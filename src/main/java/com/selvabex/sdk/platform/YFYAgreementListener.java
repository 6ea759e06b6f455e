/*
 * Receives the outcome that YFYAgreement forwards: agreement or refusal.
 */
package com.selvabex.sdk.platform;

public interface YFYAgreementListener {
    public void onAgree();
    public void onRefused();
}
