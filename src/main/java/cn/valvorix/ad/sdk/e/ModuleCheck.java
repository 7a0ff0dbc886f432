/*
 * Collects the device id, the stored module MD5, the plugin version, the SDK's build version code
 * and a tag into one record, with each field tagged with a JSON name. create reads each value from
 * shared SDK state at the moment it is called, so later changes to that state do not show in a
 * record already built. The setters can replace any field afterwards.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.BuildConfig;
import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.util.PreferenceHelper;
import cn.valvorix.ad.sdk.util.SdkUtils;

public class ModuleCheck {
    @JSONProperty("deviceid")
    private String deviceid;
    @JSONProperty("moduleMD5")
    private String moduleMD5;
    @JSONProperty("sdkVersion")
    private int sdkVersion;
    @JSONProperty("version")
    private int version;
    @JSONProperty("tag")
    private String tag = "100001";

    /**
     * Needs SdkContext.deviceTrait and the SdkContext app context to be set first, or this throws before
     * returning.
     */
    public static ModuleCheck create() throws Exception {
        DeviceTrait dt = SdkContext.deviceTrait;
        ModuleCheck mc = new ModuleCheck();
        mc.setDeviceid(dt.getDeviceId());
        PreferenceHelper ph = PreferenceHelper.getInstance(null);
        // This is the plugin version for the app context held by SdkContext. It is separate from
        // sdkVersion, which is this SDK's own BuildConfig version code.
        mc.setVersion(SdkUtils.getPluginVersion(SdkContext.getInstance().getAppContext()));
        // Null when nothing has been saved under ph_md5, because null is the default passed here.
        mc.setModuleMD5(ph.getString("ph_md5",null));
        mc.setDeviceid(dt.getDeviceId());
        mc.setSdkVersion(BuildConfig.VERSION_CODE);
        return mc;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getModuleMD5() {
        return moduleMD5;
    }

    public void setModuleMD5(String moduleMD5) {
        this.moduleMD5 = moduleMD5;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    @Override
    public String toString() {
        return "ModuleCheck{" +
                ", deviceid='" + deviceid + '\'' +
                ", moduleMD5='" + moduleMD5 + '\'' +
                ", sdkVersion=" + sdkVersion +
                ", version=" + version +
                ", tag='" + tag + '\'' +
                '}';
    }
}
