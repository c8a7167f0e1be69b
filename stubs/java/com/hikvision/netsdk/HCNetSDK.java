// Stand-in for the Hikvision network camera SDK (com.hikvision.netsdk), a vendor SDK with native
// libraries that no registry serves. No device can be reached here: every PTZ command fails and
// NET_DVR_GetLastError tells that the device is not connected.
package com.hikvision.netsdk;

public class HCNetSDK {

    /** Error code: connecting to the device failed. */
    private static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;

    private static final HCNetSDK INSTANCE = new HCNetSDK();

    private int lastError;

    private HCNetSDK() {
    }

    public static HCNetSDK getInstance() {
        return INSTANCE;
    }

    /** Pan/tilt/zoom command to a channel of a logged-in device; always false (no device). */
    public synchronized boolean NET_DVR_PTZControl_Other(int userId, int channel, int command, int stop) {
        lastError = NET_DVR_NETWORK_FAIL_CONNECT;
        return false;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }
}
