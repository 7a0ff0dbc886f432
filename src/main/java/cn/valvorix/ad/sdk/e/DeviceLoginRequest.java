package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.ADSdk;
import cn.valvorix.ad.sdk.CodeMessage;
import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.SdkException;

/**
 * The device report: the device traits, the SDK version, and either a status code and message or
 * an exception the SDK met.
 */
public class DeviceLoginRequest {
    @JSONProperty("dt")
    private String deviceTrait;
    @JSONProperty("sdkVersion")
    private int sdkVersion;
    @JSONProperty("code")
    private int code;
    @JSONProperty("msg")
    private String msg;

    public static DeviceLoginRequest create(CodeMessage codeMessage) {
        DeviceLoginRequest req = new DeviceLoginRequest();
        req.deviceTrait = SdkContext.deviceTrait.toArgs();
        req.sdkVersion = ADSdk.getSdkVersion();
        req.code = codeMessage.getCode();
        req.msg = codeMessage.getMsg();
        return req;
    }

    public static DeviceLoginRequest create(SdkException exception) {
        return create(new CodeMessage(-1, exception.getMessage()));
    }
}
