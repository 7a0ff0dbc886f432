/*
 * Plain holder for a download URL, a module MD5, an entry string and a log flag, with each field
 * tagged with its JSON key.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONProperty;

public class ResourceData {

    @JSONProperty("downloadUrl")
    private String downloadUrl;
    /**
     * Uses the same moduleMD5 key as ModuleCheck.
     */
    @JSONProperty("moduleMD5")
    private String moduleMD5;
    @JSONProperty("entry")
    private String entry;
    /**
     * False until something sets it.
     */
    @JSONProperty("log")
    private boolean log;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getModuleMD5() {
        return moduleMD5;
    }

    public void setModuleMD5(String moduleMD5) {
        this.moduleMD5 = moduleMD5;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }
}
