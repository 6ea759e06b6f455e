package com.valvavia.analytics.android.sdk.mode;

import java.io.Serializable;

/**
 * Common part of an H5 page-view report; PageviewReportH5Bean only names the type.
 */
public class CommPropertyH5Bean implements Serializable {
}
