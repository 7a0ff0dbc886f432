package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.util.DeviceUtil;

/**
 * The answer of the encrypted channel: a success flag and message, and the data encrypted the way
 * RRequest encrypts it, with TS as its IV.
 */
public class RResponse {
    @JSONProperty("Success")
    private boolean success;
    @JSONProperty("Message")
    private String message;
    @JSONProperty("TS")
    private String ts;
    @JSONProperty("EData")
    private String data;

    /**
     * The reverse of RRequest.encryptData.
     */
    public String decryptData() throws Exception {
        byte[] encrypted = DeviceUtil.Base64Util.decodeBase64(data.getBytes("utf-8"));
        return new String(DeviceUtil.AesUtil.decryptAes(RRequest.PWD, encrypted, ts.getBytes("utf-8")), "utf-8");
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }
}
