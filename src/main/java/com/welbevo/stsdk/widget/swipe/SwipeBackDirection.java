package com.welbevo.stsdk.widget.swipe;

/**
 * The way a screen is swiped away.
 */
public enum SwipeBackDirection {
    BOTTOM
}
