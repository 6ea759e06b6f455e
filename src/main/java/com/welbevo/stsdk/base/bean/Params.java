package com.welbevo.stsdk.base.bean;

import java.util.HashMap;

/**
 * Request parameters, name to value.
 */
public class Params extends HashMap<String, String> {
}
