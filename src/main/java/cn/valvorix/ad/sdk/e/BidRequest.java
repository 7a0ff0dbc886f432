/*
 * Builds the request sent for a bid from the live Android context. newRequest refuses to build one
 * until SdkContext has a non-empty user agent, then stamps the time and a random id. Next it
 * attaches an empty Device and fills it in two independent steps: the phone, screen and network
 * details only when READ_PHONE_STATE is granted, and the MAC and IP only when ACCESS_WIFI_STATE is
 * granted. newRequest never sets user, and toJSON serializes the object through JsonUtil.
 */
package cn.valvorix.ad.sdk.e;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.valvorix.ad.sdk.JSONConvertable;
import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.LocationHelper;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.JsonUtil;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtil;

import java.net.SocketException;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 竞价请求
 */
public class BidRequest implements JSONConvertable {

    // Bid request id
    @JSONProperty("id")
    private String id;

    // 用户信息
    @JSONProperty("user")
    private User user;

    // 设备信息
    @JSONProperty("device")
    private Device device;

    // 时间戳
    @JSONProperty("time")
    private Long time;

    @Override
    public JSONObject toJSON() {
        return JsonUtil.toJson(this);
    }

    public BidRequest() {}

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public static BidRequest newRequest(Context context) {
        // An empty user agent is treated as the SDK not being initialized, and the method returns
        // null, so every caller has to check for null.
        if (TextUtils.isEmpty(SdkContext.ua())) {
            Logger.error((Object) "ad sdk init error!!");
            return null;
        }

        BidRequest bidReq = new BidRequest();
        // Milliseconds since the epoch, taken when the request is built.
        bidReq.setTime(new Date().getTime());
        PackageManager pm = context.getPackageManager();
        // A UUID such as "123e4567-e89b-12d3-a456-426614174000" becomes the 32 hex characters
        // "123e4567e89b12d3a456426614174000".
        bidReq.setId(UUID.randomUUID().toString().replace("-", ""));

        // 构造设备参数
        Device device = new Device();
        // The device is attached before it is filled, so every later setter on it shows up in the
        // request, and a request built with no permissions still carries an empty Device.
        bidReq.setDevice(device);

        // 判断是否具有手机状态权限
        if (pm.checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            device.setDid(teleMgr.getDeviceId());
            // dpid comes from the shared SdkContext.deviceTrait, so it is whatever android id was
            // stored there earlier, possibly null.
            device.setDpid(SdkContext.deviceTrait.getAndroidId());
            device.setCarrier(teleMgr.getNetworkOperator());
            device.setModel(android.os.Build.MODEL);
            device.setMake(android.os.Build.MANUFACTURER);
            device.setUa(SdkContext.ua());
            device.setDevicetype(1);// android
            device.setOs("android");
            device.setOsv(Build.VERSION.RELEASE);
            device.setGeo(LocationHelper.lastGeo);
            Configuration configuration = context.getResources().getConfiguration();
            // Only landscape maps to 2; portrait and any other orientation value map to 1.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                device.setScreen_orientation(2);
            } else {
                device.setScreen_orientation(1);
            }
            DisplayMetrics dm = DeviceUtil.getRealDisplayMetrics(context);
            device.setW(dm.widthPixels);
            device.setH(dm.heightPixels);
            device.setPpi(dm.densityDpi);

            // 判断手机网络连接
            NetworkInfo networkInfo = DeviceUtil.getActiveNetworkInfo(context);
            // With no active network the connection type is 0; otherwise DeviceUtil decides the
            // value.
            if(null==networkInfo){
                device.setConnectiontype(0);
                
            }else{
                device.setConnectiontype(DeviceUtil.getNetworkType(context));
            }
            
        }
        // The Wi-Fi fields are written to the same device object, with or without the phone state
        // permission.
        if (pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiMgr = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE));
            WifiInfo info = wifiMgr.getConnectionInfo();
            // android 6.0 处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    device.setMac(NetUtil.getWlanMacAddress());
                }
                catch (SocketException e) {}
            }
            else {
                device.setMac(info.getMacAddress());
            }
            // The IP is taken from WifiInfo's int form and turned into text by DeviceUtil.intToIp,
            // on either SDK branch.
            device.setIp(DeviceUtil.intToIp(info.getIpAddress()));
        }

        return bidReq;
    }

    @Override
    public String toString() {
        // time is not included in the string.
        return "BidRequest{" +
                "id='" + id + '\'' +
                ", user=" + user +
                ", device=" + device +
                '}';
    }
}
