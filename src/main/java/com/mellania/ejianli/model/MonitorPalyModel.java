/*
 * Static helpers that drive one channel of a camera session through
 * HCNetSDK.NET_DVR_PTZControl_Other, one method per action, each sending its own fixed command
 * code. Every method first rejects a negative m_iLogID. It then makes one SDK call whose last
 * argument is 0 when isStart or isOpen is true and 1 otherwise, and it reports failures through
 * ToastUtils. The movement and zoom methods return whether the SDK accepted the request. The
 * light, fan, wiper and heater methods return the device state after the call, so their off path
 * maps success and failure the other way round. Nothing is stored between calls.
 */
package com.mellania.ejianli.model;

import android.content.Context;

import com.mellania.ejianli.utils.ToastUtils;
import com.mellania.ejianli.utils.UtilLog;
import com.hikvision.netsdk.HCNetSDK;

/**
 * Has no fields, so calls share nothing here. The caller supplies the session handle m_iLogID and
 * the channel on every call and is responsible for passing a live handle.
 */
public class MonitorPalyModel {
    /**
     * Sends command code 25 on chnnalNumber. Returns true only when the SDK call reports success,
     * and false for a negative m_iLogID or a rejected call.
     */
    public static boolean handleControlLeftUp(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        // A negative m_iLogID is treated as no open device: the SDK is never called and false
        // comes back with one message, e.g. m_iLogID -1 gives false.
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }

        if (isStart) {
            // The start request passes 0 as the last argument. On failure NET_DVR_GetLastError is
            // read straight away, so the logged code belongs to this call and not to a later SDK
            // call.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 25, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头上仰和左转");
            } else {
                result = true;
            }
        } else {
            // The stop request passes 1 with the same command code. A failure here reaches only
            // ToastUtils and writes no error-code log, unlike the start branch.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 25, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头上仰和左转");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow as handleControlLeftUp, with command code 21 and its own message text.
     */
    public static boolean handleControlUp(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            // The start path again logs the SDK's last error before showing the message, so a
            // failed start can be traced in the log.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 21, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头上仰");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 21, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头上仰");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow with command code 26. true means only that the SDK accepted this single start or
     * stop request.
     */
    public static boolean handleControlRightUp(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }

        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 26, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头上仰和右转");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 26, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头上仰和右转");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow with command code 24. The start and stop requests are separate calls, and each one
     * reports its own result.
     */
    public static boolean handleControlRight(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }

        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 24, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头右转");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 24, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头右转");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow with command code 28. The early return for a negative m_iLogID keeps the SDK from
     * being handed an invalid handle.
     */
    public static boolean handleControlRightDown(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 28, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头下俯和右转");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 28, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头下俯和右转");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow with command code 22. The return value is the SDK's success flag, never a device
     * state.
     */
    public static boolean handleControlDown(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 22, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头下俯");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 22, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头下俯");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow with command code 27, using the start value 0 and the stop value 1 like the
     * others.
     */
    public static boolean handleControlLeftDown(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 27, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头下俯和左转");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 27, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头下俯和左转");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same flow with command code 23. This is the last of the eight movement methods that share
     * this shape.
     */
    public static boolean handleControlLeft(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 23, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头左转");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 23, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头左转");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Zoom uses the same start/stop shape with command code 11. true means the SDK accepted the
     * request.
     */
    public static boolean handleZoomIn(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            // On a failed start the error code is logged, then the message is shown. result stays
            // false, so the caller sees the failure.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 11, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头焦距变大(倍率变大)");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 11, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头焦距变大(倍率变大)");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Same shape with command code 12. A negative m_iLogID again returns false without calling the
     * SDK.
     */
    public static boolean handleZoomOut(Context context, int m_iLogID, int chnnalNumber, boolean isStart) {
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isStart) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 12, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头焦距变小(倍率变小)");
            } else {
                result = true;
            }
        } else {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 12, 1))
            {
                ToastUtils.shortgmsg(context, "该设备不支持摄像头焦距变小(倍率变小)");
            } else {
                result = true;
            }
        }
        return result;
    }

    // Returns whether the light is on after the call
    public static boolean handleZhaoming(Context context, int m_iLogID, int chnnalNumber, boolean isOpen) {
        // The result tracks the device state rather than call success, so it starts at false. A
        // rejected m_iLogID therefore reports the light as off.
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        // Switching on with code 2 and value 0: success means the light is now on, so result
        // becomes true, and a failure leaves it false.
        if (isOpen) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 2, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头接通灯光电源");
            } else {
                result = true;
            }
        } else {
            // Switching off inverts the mapping. If the SDK refuses, the light is still on and
            // result becomes true; if it succeeds, result stays false. E.g. isOpen false with the
            // SDK returning true yields false.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 2, 1))
            {
                result = true;
                ToastUtils.shortgmsg(context, "该设备不支持摄像头关闭灯光电源");
            }
        }
        return result;
    }

    // Returns whether the fan is on after the call
    public static boolean handleFengshan(Context context, int m_iLogID, int chnnalNumber, boolean isOpen) {
        // Same state-returning shape as handleZhaoming, with command code 4. It starts from false,
        // so an unopened device reads as off.
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isOpen) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 4, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头接通风扇开关");
            } else {
                result = true;
            }
        } else {
            // A failed off request leaves the fan running, so true is returned. A successful one
            // returns false.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 4, 1))
            {
                result = true;
                ToastUtils.shortgmsg(context, "该设备不支持摄像头关闭风扇开关");
            }
        }
        return result;
    }

    // Returns whether the wiper is on after the call
    public static boolean handleYushua(Context context, int m_iLogID, int chnnalNumber, boolean isOpen) {
        // Same state-returning shape with command code 3. Success on the on path returns true.
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isOpen) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 3, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头接通雨刷开关");
            } else {
                result = true;
            }
        } else {
            // The off path returns true only when the SDK rejects the request, because the wiper
            // stays on. E.g. a refused call gives true plus a message.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 3, 1))
            {
                result = true;
                ToastUtils.shortgmsg(context, "该设备不支持摄像头关闭雨刷开关");
            }
        }
        return result;
    }

    // Returns whether the heater is on after the call
    public static boolean handleJiaren(Context context, int m_iLogID, int chnnalNumber, boolean isOpen) {
        // Same state-returning shape with command code 5. The early return gives false, the off
        // state.
        boolean result = false;
        if (m_iLogID < 0) {
            ToastUtils.shortgmsg(context, "该设备没有打开");
            return result;
        }
        if (isOpen) {
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 5, 0)) {
                UtilLog.e("tag", "start PAN_RIGHT failed with error code: " + HCNetSDK.getInstance().NET_DVR_GetLastError());
                ToastUtils.shortgmsg(context, "该设备不支持摄像头接通加热器开关");
            } else {
                result = true;
            }
        } else {
            // When switching off, a refusal keeps the heater on and returns true, while success
            // returns false.
            if (!HCNetSDK.getInstance().NET_DVR_PTZControl_Other(m_iLogID, chnnalNumber, 5, 1))
            {
                result = true;
                ToastUtils.shortgmsg(context, "该设备不支持摄像头关闭加热器开关");
            }
        }
        return result;
    }


}
