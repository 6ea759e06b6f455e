/*
 * Plain holder of the channel name, platform credentials and fallback language, country and
 * currency that YfyChannel reads.
 */
package com.telravel.wings.sdkyfy;

public class YfyChannelConfig {
    public String Name;
    public String GameCode;
    public String ClientSecret;
    public String AppKey;
    public String DefaultLanguage;
    public String DefaultCountry;
    public String DefaultCurrency;
}
