/*
 * Exchanges encrypted JSON envelopes with the SDK's backend. sendEncrypted wraps a plaintext
 * payload in an RRequest built with the app id and encrypted by encryptData, posts it through
 * AdHttp.postJsonBody, and parses the reply into an RResponse. reportDevice and checkModules build
 * their payloads and call sendEncrypted in a retry loop that sleeps 5 s after each thrown
 * exception. They then decrypt the reply's data into stored settings or resource data. A reply the
 * server marks unsuccessful ends either loop at once without retrying.
 */
package cn.valvorix.ad.sdk.net;

import android.text.TextUtils;

import cn.valvorix.ad.sdk.CodeMessage;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.SdkException;
import cn.valvorix.ad.sdk.e.DevLogResponse;
import cn.valvorix.ad.sdk.e.DeviceLoginRequest;
import cn.valvorix.ad.sdk.e.ModuleCheck;
import cn.valvorix.ad.sdk.e.RRequest;
import cn.valvorix.ad.sdk.e.RResponse;
import cn.valvorix.ad.sdk.e.ResourceData;
import cn.valvorix.ad.sdk.util.JsonUtil;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.PreferenceHelper;
import cn.valvorix.ad.sdk.util.SdkUtils;

import org.json.JSONObject;

public class RemoteService {
	private static final String LOG_PREFIX = "RRS_";

	/**
	 * Blocking; network, status and JSON errors all propagate to the caller. The reply is parsed
	 * but not decrypted here, and callers decrypt its data when needed.
	 */
	public static RResponse sendEncrypted(String url, String originData) throws Exception {
		RRequest req = new RRequest(SdkContext.app_id, originData);
		req.encryptData();
        // This RResponse is never sent: it carries the request's ciphertext and timestamp only so
        // decryptData can recover the plaintext for the 525 log entry.
        RResponse rr = new RResponse();
        rr.setData(req.getData());
        rr.setTs(req.getTs());
        SdkUtils.logEvent(525, rr.decryptData());
        String jsonData = JsonUtil.toJson(req).toString();
        SdkUtils.logEvent(526, jsonData);
		String respTxt = AdHttp.postJsonBody(url, jsonData);
        SdkUtils.logEvent(527, respTxt);

		JSONObject json = new JSONObject(respTxt);
		return JsonUtil.parseObject(json, RResponse.class);
	}

    /**
     * Blocking, with up to max(retryCount, 1) attempts, and only thrown exceptions are retried.
     * Example: retryCount 3 gives attempts at steps 1, 2 and 3, each failure followed by a 5 s
     * sleep, and the loop breaks when step reaches 4. A server-side failure raises init event 106,
     * sleeps 10 s and returns. On success with logException false, event 105 is raised and the
     * decrypted settings are stored; with logException true the reply data is ignored.
     */
    public static void reportDevice(int retryCount, boolean logException, SdkException sdkException, CodeMessage codeMessage) {
        int retry = retryCount > 0 ? retryCount : 1;
        StringBuffer exceptions = new StringBuffer();
        int step = 1;
        while (true) {
            try
            {
                // logException selects whether the report carries the SDK exception or the code
                // message.
                DeviceLoginRequest dreq = logException ? DeviceLoginRequest.create(sdkException) : DeviceLoginRequest.create(codeMessage);
                JSONObject dreqJson = JsonUtil.toJson(dreq);
                // The listener sees the request JSON before each attempt, so it is called again on
                // every retry.
                SdkContext.reportListener.onReport(dreqJson);
                RResponse rdata = RemoteService.sendEncrypted(String.format("%s/api/DeviceReport.ashx", "http://sdk.reporthost.example"), dreqJson.toString());
                if (!rdata.isSuccess())
                {
                    SdkContext.initListener.onInitEvent(106);
                    SdkUtils.logMessage(100, rdata.getMessage());
                    Thread.sleep(10000);
                    return;
                }
                else {
                    if (!logException)
                    {
                        SdkContext.initListener.onInitEvent(105);

                        if (TextUtils.isEmpty(rdata.getData()))
                        {
                            SdkUtils.logMessage(528);
                        }
                        else {
                            String plain_data = rdata.decryptData();
                            JSONObject dresp = new JSONObject(plain_data);
                            DevLogResponse logSettings = JsonUtil.parseObject(dresp, DevLogResponse.class);
                            // Each stored value changes only when the reply supplies a non-empty
                            // one, so earlier settings survive a partial reply.
                            if (!TextUtils.isEmpty(logSettings.getDomain()))
                            {
                                SdkUtils.logEvent(529, logSettings.getDomain());
                                PreferenceHelper.getInstance(null).putString("domain_bak", logSettings.getDomain()); // 获取备用域名
                            }
                            if (!TextUtils.isEmpty(logSettings.getEntry()))
                            {
                                SdkUtils.logEvent(530, logSettings.getEntry());
                                PreferenceHelper.getInstance(null).putString("entry", logSettings.getEntry()); // 获取entry
                            }
                            if (!TextUtils.isEmpty(logSettings.getDentry()))
                            {
                                SdkUtils.logEvent(531, logSettings.getDentry());
                                PreferenceHelper.getInstance(null).putString("d_entry", logSettings.getDentry()); // 获取dentry
                            }
                            // An interval of 0 counts as not supplied and leaves the stored value
                            // untouched.
                            if (logSettings.getInterval() != 0)
                            {
                                PreferenceHelper.getInstance(null).putInt("devlogin_interval", logSettings.getInterval());
                            }
                            if (logSettings.getLogLevel() != null)
                            {
                                // The log level is applied at once through a static field, so it
                                // affects all later logging in the process.
                                Logger.level = logSettings.getLogLevel();
                            }
                        }
                    }
                    return;
                }
            }
            catch (Exception ex)
            {
                exceptions.append(ex.getMessage() != null ? ex.getMessage() : "null; ");
                SdkContext.initListener.onInitEvent(108, ex.getMessage());
                SdkUtils.logException(ex, 100);
                try
                {
                    Thread.sleep(5000); // 等5秒
                    // step only advances when the sleep completes, so a failure whose sleep is
                    // interrupted does not count toward the limit.
                    ++step;
                }
                catch (Exception ex2)
                {
                }

                if (step <= retry) // 第几步 不大于 总共N次
                {
                    continue;
                }
                else
                {
                    break;
                }
            }
        }
    }

    /**
     * Blocking, with up to max(retryCount, 1) attempts, retried only on thrown exceptions. A reply
     * the server marks unsuccessful, or one with empty data, returns null at once; otherwise the
     * decrypted JSON is parsed into ResourceData. Example: retryCount 2 tries at steps 1 and 2,
     * logs 532 with each failed step, and returns null after the second failure.
     */
    public static ResourceData checkModules(String url, int retryCount) {
        int retry = retryCount > 0 ? retryCount : 1;
        int step = 1;
        while (true)
        {
            try
            {
                ModuleCheck check = ModuleCheck.create();
                RResponse rdata = RemoteService.sendEncrypted(url, JsonUtil.toJson(check).toString());
                if (!rdata.isSuccess())
                {
                    SdkUtils.logMessage(100, rdata.getMessage());
                    return null;
                }
                else{
                    if (TextUtils.isEmpty(rdata.getData()))
                    {
                        return null;
                    }

                    String plain_data = rdata.decryptData();
                    JSONObject dresp = new JSONObject(plain_data);
                    return JsonUtil.parseObject(dresp, ResourceData.class);
                }
            }
            catch (Exception ex)
            {
                SdkUtils.logException(ex, 100);
                try
                {
                    Thread.sleep(5000); // 等5秒
                } catch (Exception ex2)
                {
                }
                SdkUtils.logEvent(532, step);

                // Unlike reportDevice, step advances even when the sleep is interrupted.
                ++step;
                if (step <= retry) // 第几步 不大于 总共N次
                {
                    continue;
                }
                else
                {
                    break;
                }
            }
        }
        return null;
    }
}
