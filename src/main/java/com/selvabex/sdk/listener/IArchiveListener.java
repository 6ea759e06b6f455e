/*
 * Single callback that hands an archive result over as a YFYResultInfo.
 */
package com.selvabex.sdk.listener;

import com.selvabex.sdk.YFYResultInfo;

public interface IArchiveListener {
    void onArchiveResult(YFYResultInfo data);
}
