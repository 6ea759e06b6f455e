/*
 * Empty public class with no fields, methods or state.
 */
package com.valvavia.analytics.android.sdk.manager;

public class SessionManager {

}
