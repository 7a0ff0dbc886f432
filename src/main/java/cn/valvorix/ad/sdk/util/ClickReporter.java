/*
 * Fills tracking and click URLs with runtime values: location and touch coordinates from AdMacros,
 * control and screen sizes, and a click id, each by plain string replacement of its own marker
 * style. Replace methods return the URL untouched when it is empty or their input is missing, and
 * catch exceptions rather than throw. sanitizeUrl encodes URLs holding control or non-ASCII
 * characters, and extractTargetId pulls an id from tracking URLs.
 */
package cn.valvorix.ad.sdk.util;

import android.text.TextUtils;

import cn.valvorix.ad.sdk.SdkContext;
import cn.valvorix.ad.sdk.e.Tracking;
import cn.valvorix.ad.sdk.e.AdMacros;

import java.net.URLEncoder;
import java.util.List;

public class ClickReporter {
    //参数宏
    //经度宏
    private static String lonMacro = "%%LON%%";
    // 纬度宏
    private static String latMacro = "%%LAT%%";
    //按下-x轴坐标
    private static String downXMacro = "%%DOWNX%%";
    //按下-y轴坐标
    private static String downYMacro = "%%DOWNY%%";
    //抬起-x轴坐标
    private static String upXMacro = "%%UPX%%";
    //抬起-y轴坐标
    private static String upYMacro = "%%UPY%%";

    // 坐标默认值
    private static String invalidValue = "-999";

    //URL编码参数位置
    private static String downXParam = "%22down_x%22%3A";
    /**
     * These markers are percent-encoded quoted keys followed by an encoded colon, as in JSON
     * carried inside a URL; replaceCoordParams matches them only together with invalidValue.
     */
    private static String downYParam = "%22down_y%22%3A";
    private static String upXParam = "%22up_x%22%3A";
    private static String upYParam = "%22up_y%22%3A";


    //服务端替换参数占位符
    //控件宽度
    public static String widthPlaceholder = "__WIDTH__";
    //控件高度
    public static String heightPlaceholder = "__HEIGHT__";
    //按下x轴坐标
    public static String downXPlaceholder = "__DOWN_X__";
    //按下y轴坐标
    public static String downYPlaceholder = "__DOWN_Y__";
    //抬起x轴坐标
    public static String upXPlaceholder = "__UP_X__";
    //抬起y轴坐标
    public static String upYPlaceholder = "__UP_Y__";
    //屏宽
    public static String screenWidthPlaceholder = "__SWIDTH__";
    //屏高
    public static String screenHeightPlaceholder = "__SHEIGHT__";

    //点击ID宏
    private static String clickIdMacro = "%%CLICKID%%";

    // 位置替换宏
    public static String replaceLocationMacros(String url, AdMacros adMacros) {
        // Coordinates are cast to int, truncating toward zero (a down_x of 12.9 gives "12"), while
        // longitude and latitude keep String.valueOf's full form; an exception is dropped silently
        // and the URL as replaced so far is returned.
        try {
            if (adMacros != null) {
                Logger.debug(adMacros.toString());
            }
            if (!TextUtils.isEmpty(url) && adMacros != null) {
                url = url.replace(lonMacro, String.valueOf(adMacros.getLon()));
                url = url.replace(latMacro, String.valueOf(adMacros.getLat()));
                // 数值类型需要转为int
                url = url.replace(downXMacro, String.valueOf((int) adMacros.getDown_x()));
                url = url.replace(downYMacro, String.valueOf((int) adMacros.getDown_y()));
                url = url.replace(upXMacro, String.valueOf((int) adMacros.getUp_x()));
                url = url.replace(upYMacro, String.valueOf((int) adMacros.getUp_y()));
            }
        } catch (Exception ex) {
        }
        return url;
    }

    // 替换URL编码的坐标参数
    public static String replaceCoordParams(String url, AdMacros adMacros) {
        // Only a key still holding the -999 default is rewritten: "%22down_x%22%3A-999" with
        // down_x 120.6 becomes "%22down_x%22%3A120", and an already filled value is left alone.
        try {
            if (adMacros != null) {
                Logger.debug(adMacros.toString());
            }
            if (!TextUtils.isEmpty(url) && adMacros != null) {
                // 数值类型需要转为int
                url = url.replace(downXParam + invalidValue, downXParam + String.valueOf((int) adMacros.getDown_x()));
                url = url.replace(downYParam + invalidValue, downYParam + String.valueOf((int) adMacros.getDown_y()));
                url = url.replace(upXParam + invalidValue, upXParam + String.valueOf((int) adMacros.getUp_x()));
                url = url.replace(upYParam + invalidValue, upYParam + String.valueOf((int) adMacros.getUp_y()));

            }
        } catch (Exception ex) {
            SdkUtils.logException(ex, 100);
        }
        return url;
    }

    // 替换尺寸宏
    public static String replaceSizeAndCoordMacros(String url, AdMacros adMacros, int width, int height) {
        // Nothing is replaced, not even the size placeholders, when adMacros is null; width and
        // height are the caller's control size, while screen size is read through DeviceUtil from
        // the SDK's app context each time.
        try {
            if (adMacros != null) {
                Logger.debug(adMacros.toString());
            }
            if (!TextUtils.isEmpty(url) && adMacros != null) {
                // 坐标值
                url = url.replace(downXPlaceholder, String.valueOf((int) adMacros.getDown_x()));
                url = url.replace(downYPlaceholder, String.valueOf((int) adMacros.getDown_y()));
                url = url.replace(upXPlaceholder, String.valueOf((int) adMacros.getUp_x()));
                url = url.replace(upYPlaceholder, String.valueOf((int) adMacros.getUp_y()));

                // 尺寸
                url = url.replace(widthPlaceholder, String.valueOf(width));
                url = url.replace(heightPlaceholder, String.valueOf(height));
                // 屏宽屏高
                url = url.replace(screenWidthPlaceholder, String.valueOf(DeviceUtil.getScreenWidth(SdkContext.getInstance().getAppContext())));
                url = url.replace(screenHeightPlaceholder, String.valueOf(DeviceUtil.getScreenHeight(SdkContext.getInstance().getAppContext())));
            }
        } catch (Exception ex) {
            SdkUtils.logException(ex, 100);
        }
        return url;
    }

    // 替换点击宏
    public static String replaceClickId(String url, String clickId) {
        try {
            // An empty clickId leaves %%CLICKID%% in the URL instead of replacing it with an empty
            // string.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(clickId)) {
                url = url.replace(clickIdMacro, String.valueOf(clickId));
            }
        } catch (Exception ex) {
            SdkUtils.logException(ex, 100);
        }
        return url;
    }

    // 对URL进行编码
    public static String sanitizeUrl(String url) {
        // After newlines are removed, any character at or below 0x1F (such as a tab or carriage
        // return) or at or above 0x7F makes the whole string UTF-8 URL-encoded, "/" and ":"
        // included; otherwise it comes back as is. A null URL becomes the text "null".
        try {
            if (url != null) {
                String result = url.replace("\n", ""); // Remove new lines in the string
                int length = result.length();

                for (int i = 0; i < length; i++) {
                    char ch = result.charAt(i);
                    if (ch <= 0x1F || ch >= 0x7F) {
                        url = URLEncoder.encode(result, "UTF-8");
                        return url;
                    }
                }
                url = result;
                return url;
            }
            url = "null";
        } catch (Exception ex) {
            SdkUtils.logException(ex, 100);
        }
        return url;
    }

    // 提取定向id
    public static String extractTargetId(List<Tracking> trackings) {
        // Returns the text after "tagetid=" up to the next "&" from the first tracking that has
        // it: "...&tagetid=55&b=2" gives "55". Only each tracking's first value is read, so each
        // needs at least one; null means no match.
        String targetId = null;
        for (Tracking tracking : trackings) {
            String value = tracking.getTracking_value()[0];

            if (!TextUtils.isEmpty(value)) {
                String[] parts = value.split("tagetid=");
                String afterKey = parts.length > 1 ? parts[1] : null;
                if (!TextUtils.isEmpty(afterKey)) {
                    parts = afterKey.split("&");
                    targetId = parts[0];
                }
            }
            if (!TextUtils.isEmpty(targetId)) {
                Logger.debug("tagetID:" + targetId);
                break;
            }
        }
        return targetId;
    }
}
