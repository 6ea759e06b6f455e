// Stand-in for the Geetest OneLogin one-click login SDK (not served): how the agreement box shakes.
package com.geetest.onelogin.config;

public enum ProtocolShakeStyle {
    SHAKE_HORIZONTAL
}
