/*
 * Holds the settings for log reporting: the log server domain, the interval between batch uploads,
 * one entry for SDK event logs and one for developer logs, and a log level. Until set, entry and
 * dentry are empty strings, logLevel is 0, domain is null and interval is 0.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONProperty;

public class DevLogResponse {
    // 日志服务器 domain
    @JSONProperty("domain")
    private String domain;

    // log批量上报日志间隔
    @JSONProperty("interval")
    private int interval;

    // SDK自定义事件log上报entry
    @JSONProperty("entry")
    private String entry = "";

    // SDK开发者日志上报entry
    @JSONProperty("dentry")
    private String dentry = "";

    /**
     * Boxed so that a setter can store null, which overrides the default of 0.
     */
    @JSONProperty("logLevel")
    private Integer logLevel = 0;

    public String getDomain() {
        return domain;
    }


    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getEntry() {
        return entry;
    }

    public String getDentry() {
        return dentry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setDentry(String dentry) {
        this.dentry = dentry;
    }

    public Integer getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(Integer logLevel) {
        this.logLevel = logLevel;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
