// Stand-in for the ad-tracking SDK's init parameters (com.reyun.tracking.sdk.InitParameters).
package com.reyun.tracking.sdk;

public class InitParameters {
    public String appKey;
    public String channelId;
}
