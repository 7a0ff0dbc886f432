/*
 * Request envelope that holds an app id, a 16-character time-based string, a data payload and an
 * rc value taken from SdkContext. After the two-argument constructor runs, encryptData replaces
 * the plain payload with the Base64 of its AES encryption, using PWD and the UTF-8 bytes of ts.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.util.DeviceUtil;

import java.util.Date;

public class RRequest{

    public static final String PWD = "AES_KEY_PLACEHOLDER";

    @JSONProperty("AppId")
    private String appId;
    @JSONProperty("TS")
    private String ts;
    @JSONProperty("EData")
    private String data;
    @JSONProperty("RC")
    private Integer rc;


    public RRequest(){

    }

    public RRequest(String appId, String data){
        super();
        this.appId = appId;
        this.data = data;
        this.ts = String.valueOf(new Date().getTime());
        // Pads the millisecond time with UUID characters up to 16 characters. For example, a
        // 13-digit time gets 3 characters, which gives 16 UTF-8 bytes for encryptAes.
        ts += DeviceUtil.generateUuid().substring(0,16 - ts.length());
        // Takes SdkContext.rc as it is right now, so later changes there do not affect this
        // request.
        this.rc = SdkContext.rc;
    }

    public void encryptData() throws Exception {
        byte[] encrypted = DeviceUtil.AesUtil.encryptAes(PWD,data.getBytes("utf-8"),ts.getBytes("utf-8"));
        byte[] base64Byte = DeviceUtil.Base64Util.encodeBase64(encrypted);
        data = new String(base64Byte,"utf-8");
        // Removes whitespace and any asterisks so the Base64 text is one unbroken line. Call this
        // only once, because a second call encrypts the already encrypted text.
        data = data.replaceAll("[\\s*\t\n\r]", "");
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTs() {
        return ts;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getRc() {
        return rc;
    }

    public void setRc(Integer rc) {
        this.rc = rc;
    }
}
