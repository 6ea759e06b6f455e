package com.selvabex.sdk.utils;

import com.selvabex.sdk.UserExtraData;

/**
 * The role data kept for the ShengTian channel: the same fields as UserExtraData.
 */
public class StGameRoleInfo extends UserExtraData {
}
