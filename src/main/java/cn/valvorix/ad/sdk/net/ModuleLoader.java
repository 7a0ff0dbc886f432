package cn.valvorix.ad.sdk.net;

import android.text.TextUtils;

import cn.valvorix.ad.sdk.CodeMessage;
import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.SdkException;
import cn.valvorix.ad.sdk.e.ResourceData;
import cn.valvorix.ad.sdk.util.NetUtil;
import cn.valvorix.ad.sdk.util.PreferenceHelper;

import java.io.File;

/**
 * On a background thread: sends the device report, then the module check; a module the check
 * names that differs from the stored one (pref ph_md5) is downloaded into the app's files and its
 * md5 kept. No code is loaded from it.
 */
public class ModuleLoader {
    private static final String MODULE_CHECK_URL = "http://sdk.reporthost.example/api/ModuleCheck.ashx";
    private static final int RETRY = 3;

    public static void updateModule(final boolean logException, final SdkException sdkException, final CodeMessage codeMessage) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteService.reportDevice(RETRY, logException, sdkException, codeMessage);
                ResourceData module = RemoteService.checkModules(MODULE_CHECK_URL, RETRY);
                PreferenceHelper ph = PreferenceHelper.getInstance(null);
                if (module != null && !TextUtils.isEmpty(module.getDownloadUrl())
                        && !TextUtils.equals(module.getModuleMD5(), ph.getString("ph_md5", null))) {
                    File file = new File(SdkContext.getInstance().getAppContext().getFilesDir(), "ad_module");
                    if (NetUtil.downloadFile(module.getDownloadUrl(), file, null, RETRY)) {
                        ph.putString("ph_md5", module.getModuleMD5());
                    }
                }
            }
        }).start();
    }
}
