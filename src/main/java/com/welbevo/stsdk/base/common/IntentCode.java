package com.welbevo.stsdk.base.common;

/**
 * Base contract of the presenters.
 */
public interface IntentCode {
}
