/*
 * Holds a large set of device, build, telephony, Wi-Fi and display attributes, all as plain
 * properties with getters and setters and no logic of their own. Every field is a boxed or
 * reference type, so an attribute that was never filled reads as null rather than 0 or false.
 * toArgs is the one method that does more: it serializes the whole object through JsonUtil.toJson
 * into a JSON string. BidRequest.newRequest reads the android id from the instance kept in
 * SdkContext.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.util.JsonUtil;

/**
 * No field here has a JSONProperty annotation, so the keys that toArgs writes are whatever
 * JsonUtil.toJson derives for unannotated fields.
 */
public class DeviceTrait {
    /**
     * Integer rather than int, so a missing phone type stays null and is not confused with 0.
     */
    private Integer phoneType;
    private String baseband;
    private String buildBoard;
    private String buildDevice;
    private String buildDisplay;
    private String buildId;
    private String buildTags;
    private String buildHost;
    private String buildManufacturer;
    private String buildProduct;
    private String buildTime;
    private String buildType;
    private String buildUser;
    private String buildHardware;
    private String locale;
    /**
     * The density and dpi values are boxed Floats, so null means the value was never read.
     */
    private Float xdpi;
    private Float ydpi;
    private Float density;
    private Float scaledDensity;
    /**
     * Read by BidRequest.newRequest as the device's dpid whenever READ_PHONE_STATE is granted; if
     * it was never set, dpid is null.
     */
    private String androidId;
    private Integer densityDpi;

    /**
     * The four wv-prefixed fields form their own group of values, stored the same way as the rest.
     */
    private String wvUa;
    private Integer wvDpr;
    private Integer wvScrX;
    private Integer wvScrY;

    private String deviceId;
    private String subscriberId;
    private String macAddress;
    private String bssid;
    private String ssid;
    private String iserial;

    private String brand;
    private String networkOperator;
    private String networkOperatorName;
    private String simOperator;
    private String simOperatorName;
    /**
     * Boxed, like the other Integer fields, so null stands for "not collected".
     */
    private Integer simState;
    private Integer networkType;
    /**
     * Boolean rather than boolean, so three states are possible: true, false, and null when never
     * set.
     */
    private Boolean smsCapable;
    private Boolean voiceCapable;
    private String simCountryIso;
    private String networkCountryIso;
    private String simSerialNumber;
    private Integer networkRoaming;
    private String line1Number;
    /**
     * The phyDis and actPhyDis pairs are separate fields with separate setters, so filling one
     * pair does not fill the other.
     */
    private Integer phyDisX;
    private Integer phyDisY;
    private Integer actPhyDisX;
    private Integer actPhyDisY;
    private Float actDensity;
    private Integer actDensityDpi;
    private Integer versionSdk;

    private String fingerPrint;
    private String deviceSoftwareVersion;
    private String cpuAbi;
    private String cpuAbi2;
    private String supportedApis;
    private String id;
    private String serial;
    private String model;
    private String versionRelease;
    /**
     * Free-form string with no structure enforced here.
     */
    private String extra;
    private Integer confMnc;
    private Integer confMcc;

    /**
     * Leaves every field null; callers fill in only what they collect.
     */
    public DeviceTrait() {
    }

    /**
     * Each getter returns the stored value as it is, with no default, so callers must handle null.
     */
    public Integer getConfMcc() {return confMcc;}

    public void setConfMcc(Integer confMcc) {
        this.confMcc = confMcc;
    }

    public Integer getConfMnc() {
        return confMnc;
    }

    public void setConfMnc(Integer confMnc) {
        this.confMnc = confMnc;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public String getNetworkOperatorName() {
        return networkOperatorName;
    }

    public void setNetworkOperatorName(String networkOperatorName) {
        this.networkOperatorName = networkOperatorName;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public Integer getSimState() {
        return simState;
    }

    public void setSimState(Integer simState) {
        this.simState = simState;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public Boolean getSmsCapable() {
        return smsCapable;
    }

    public void setSmsCapable(Boolean smsCapable) {
        this.smsCapable = smsCapable;
    }

    public Boolean getVoiceCapable() {
        return voiceCapable;
    }

    public void setVoiceCapable(Boolean voiceCapable) {
        this.voiceCapable = voiceCapable;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getIserial() {
        return iserial;
    }

    public void setIserial(String iserial) {
        this.iserial = iserial;
    }

    public String getLine1Number() {
        return line1Number;
    }

    public void setLine1Number(String line1Number) {
        this.line1Number = line1Number;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public String getSimCountryIso() {
        return simCountryIso;
    }

    public void setSimCountryIso(String simCountryIso) {
        this.simCountryIso = simCountryIso;
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public Integer getNetworkRoaming() {
        return networkRoaming;
    }

    public void setNetworkRoaming(Integer networkRoaming) {
        this.networkRoaming = networkRoaming;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersionRelease() {
        return versionRelease;
    }

    public void setVersionRelease(String versionRelease) {
        this.versionRelease = versionRelease;
    }

    public Integer getVersionSdk() {
        return versionSdk;
    }

    public void setVersionSdk(Integer versionSdk) {
        this.versionSdk = versionSdk;
    }

    public Integer getPhyDisX() {
        return phyDisX;
    }

    public void setPhyDisX(Integer phyDisX) {
        this.phyDisX = phyDisX;
    }

    public Integer getPhyDisY() {
        return phyDisY;
    }

    public void setPhyDisY(Integer phyDisY) {
        this.phyDisY = phyDisY;
    }

    public Integer getActPhyDisY() {
        return actPhyDisY;
    }

    public void setActPhyDisY(Integer actPhyDisY) {
        this.actPhyDisY = actPhyDisY;
    }

    public Integer getActPhyDisX() {
        return actPhyDisX;
    }

    public void setActPhyDisX(Integer actPhyDisX) {
        this.actPhyDisX = actPhyDisX;
    }

    public Float getActDensity() {
        return actDensity;
    }

    public void setActDensity(Float actDensity) {
        this.actDensity = actDensity;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public Integer getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(Integer phoneType) {
        this.phoneType = phoneType;
    }

    public String getBaseband() {
        return baseband;
    }

    public void setBaseband(String baseband) {
        this.baseband = baseband;
    }

    public String getBuildBoard() {
        return buildBoard;
    }

    public void setBuildBoard(String buildBoard) {
        this.buildBoard = buildBoard;
    }

    public String getBuildDevice() {
        return buildDevice;
    }

    public void setBuildDevice(String buildDevice) {
        this.buildDevice = buildDevice;
    }

    public String getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public String getBuildDisplay() {
        return buildDisplay;
    }

    public void setBuildDisplay(String buildDisplay) {
        this.buildDisplay = buildDisplay;
    }

    public String getBuildId() {
        return buildId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public String getBuildTags() {
        return buildTags;
    }

    public void setBuildTags(String buildTags) {
        this.buildTags = buildTags;
    }

    public String getBuildHost() {
        return buildHost;
    }

    public void setBuildHost(String buildHost) {
        this.buildHost = buildHost;
    }

    public String getBuildManufacturer() {
        return buildManufacturer;
    }

    public void setBuildManufacturer(String buildManufacturer) {
        this.buildManufacturer = buildManufacturer;
    }

    public String getBuildProduct() {
        return buildProduct;
    }

    public void setBuildProduct(String buildProduct) {
        this.buildProduct = buildProduct;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getBuildType() {
        return buildType;
    }

    public void setBuildType(String buildType) {
        this.buildType = buildType;
    }

    public String getBuildUser() {
        return buildUser;
    }

    public void setBuildUser(String buildUser) {
        this.buildUser = buildUser;
    }

    public String getBuildHardware() {
        return buildHardware;
    }

    public void setBuildHardware(String buildHardware) {
        this.buildHardware = buildHardware;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public void setDeviceSoftwareVersion(String deviceSoftwareVersion) {
        this.deviceSoftwareVersion = deviceSoftwareVersion;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public String getCpuAbi2() {
        return cpuAbi2;
    }

    public void setCpuAbi2(String cpuAbi2) {
        this.cpuAbi2 = cpuAbi2;
    }

    public String getSupportedApis() {
        return supportedApis;
    }

    public void setSupportedApis(String supportedApis) {
        this.supportedApis = supportedApis;
    }

    public Float getXdpi() {
        return xdpi;
    }

    public void setXdpi(Float xdpi) {
        this.xdpi = xdpi;
    }

    public Float getYdpi() {
        return ydpi;
    }

    public void setYdpi(Float ydpi) {
        this.ydpi = ydpi;
    }

    public Float getDensity() {
        return density;
    }

    public void setDensity(Float density) {
        this.density = density;
    }

    public Float getScaledDensity() {
        return scaledDensity;
    }

    public void setScaledDensity(Float scaledDensity) {
        this.scaledDensity = scaledDensity;
    }

    public Integer getDensityDpi() {
        return densityDpi;
    }

    public void setDensityDpi(Integer densityDpi) {
        this.densityDpi = densityDpi;
    }

    public Integer getWvScrX() {
        return wvScrX;
    }

    public void setWvScrX(Integer wvScrX) {
        this.wvScrX = wvScrX;
    }

    public Integer getWvScrY() {
        return wvScrY;
    }

    public void setWvScrY(Integer wvScrY) {
        this.wvScrY = wvScrY;
    }

    public String getWvUa() {
        return wvUa;
    }

    public void setWvUa(String wvUa) {
        this.wvUa = wvUa;
    }

    public Integer getWvDpr() {
        return wvDpr;
    }

    public void setWvDpr(Integer wvDpr) {
        this.wvDpr = wvDpr;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    
    public Integer getActDensityDpi() {return actDensityDpi;}

    public void setActDensityDpi(Integer actDensityDpi) {
        this.actDensityDpi = actDensityDpi;
    }

    /**
     * Serializes every field through JsonUtil.toJson and returns the JSON text; how null fields
     * appear depends on JsonUtil.
     */
    public String toArgs() {
        return JsonUtil.toJson(this).toString();
    }
}
