/*
 * Holds one process-wide set of device and app identity strings. getInstance lazily creates the
 * single object under a class lock, and callers fill it through the setters and read it back
 * through the getters. Every field starts as a placeholder string, so a getter returns that
 * placeholder rather than null until its setter runs.
 */
package com.zentenor.xwkd.model.bean;

import android.util.Log;

import com.zentenor.xwkd.util.Logger;

import java.net.URLEncoder;

public class DeviceBean {
    private static String TAG = "hdc";
    /**
     * Volatile so that a thread seeing a non-null reference in the unlocked first check also sees
     * the fully built object.
     */
    private static volatile DeviceBean deviceBean;
    private String DeviceName = "canNotGetDeviceName";//设备名称
    private String DeviceToKen = "canNotGetToken";//设备唯一标识token
    private String PhoneNumber = "canNotGetPhoneNumber";//手机号
    private String VersionNumber = "canNotGetVersionNumber";//版本号
    private String IMEI = "canNotGetIMEI";//IMEI
    private String SystemVersion = "canNotGetVersion";//系统版本
    private String PhoneDid = "canNotGetPhoneDid";//手机信道id

    private DeviceBean() {
    }

    public static DeviceBean getInstance() {
        if (deviceBean == null) {
            synchronized (DeviceBean.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each creating an object.
                if (deviceBean == null) {
                    deviceBean = new DeviceBean();
                    Log.i(TAG, "getInstance: new device ");
                }
            }
        }
        return deviceBean;
    }

    public String getSystemVersion() {
        return SystemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        SystemVersion = systemVersion;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public String getDeviceToKen() {
        // Percent-encodes the raw token for use in a URL, e.g. "a b+c" becomes "a+b%2Bc";
        // getDeviceTokenOriginal returns the value unencoded.
        String encodedToken = URLEncoder.encode(DeviceToKen);
        Logger.log("load_token", " token encoded");
        return encodedToken;
    }
    public String getDeviceTokenOriginal(){
        return DeviceToKen;
    }

    public void setDeviceToKen(String deviceToKen) {
        DeviceToKen = deviceToKen;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(String versionNumber) {
        VersionNumber = versionNumber;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getPhoneDid() {
        // Only this getter maps a null value to an empty string.
        return PhoneDid == null ? "" : PhoneDid;
    }

    public void setPhoneDid(String phoneDid) {
        PhoneDid = phoneDid;
    }
}
