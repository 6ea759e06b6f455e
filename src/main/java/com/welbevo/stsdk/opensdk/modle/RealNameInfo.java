package com.welbevo.stsdk.opensdk.modle;

import com.google.gson.Gson;

/**
 * Real-name state of the user: is_adult ("0" none, "1" adult, "2" minor), age, play seconds left.
 */
public class RealNameInfo {
    private String is_adult;
    private int age;
    private int last_time;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
