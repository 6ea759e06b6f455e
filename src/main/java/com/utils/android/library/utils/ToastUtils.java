package com.utils.android.library.utils;

import com.ixroria.yfy.views.YFYCommonCenterToaster;

/** 同 YFYCommonCenterToaster */
public class ToastUtils extends YFYCommonCenterToaster {
}
