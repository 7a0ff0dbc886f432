/*
 * Static helpers that load text from the web or from assets, with optional Base64 decoding, and
 * that inspect, check and start apps and activities. loadText keeps each non-empty result in a
 * static map keyed by url, so later calls for the same url skip the network for the life of the
 * process. The app helpers query ActivityManager, UsageStatsManager or PackageManager and switch
 * to usage stats from Lollipop onward.
 */
package com.zentenor.xwkd.util;

import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ActivityLauncher {

	/** 网页js缓存 */
	private static final Map<String, String> cache = new HashMap<String, String>();

	/**
	 * 加载 文本
	 *
	 * @param url       url地址
	 * @param defDecode 默认解码
	 */
	public static String loadText(String url, boolean defDecode) throws Exception {
		// Returns cached text when present. Otherwise only urls starting with "http" are fetched,
		// and any other url yields null. With defDecode the fetched text is Base64-decoded as
		// UTF-8, and a decode failure sets null. Only non-empty results are cached, so a null or
		// empty result is fetched again on the next call.
		String text = null;
		if (cache.containsKey(url)) {
			text = cache.get(url);
		} else {
			if (url.startsWith("http")) {
				// fetchUrlText throws on network failure; the exception leaves loadText at once
				// and nothing is cached.
				text = fetchUrlText(url);
				if (defDecode) {
					try {
						byte[] bytes = text.getBytes("utf-8");
						bytes = Base64.decode(bytes, Base64.DEFAULT);
						text = new String(bytes, "utf-8");
					} catch (Exception e) {
						text = null;// 编码结果错误
						Log.e("hcon", "js file decode fail");
					}
				}
			}
			if (!TextUtils.isEmpty(text))
				cache.put(url, text);
		}
		return text;
	}

	/**
	 * 获取url文本
	 */
	public static String fetchUrlText(String urlStr) throws Exception {
		// Reads the response line by line and appends "\n" after every line, so non-empty text
		// always ends with a newline and "\r\n" endings become "\n". Any failure, including a
		// malformed url, is rethrown as NetworkErrorException that carries only the message.
		StringBuffer result = new StringBuffer();
		BufferedReader in = null;
		try {
			URL url = new URL(urlStr);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("accept", "*/*");
			connection.setRequestProperty("connection", "Keep-Alive");
			connection
					.setRequestProperty("user-agent",
							"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
			// Request headers are set before connect because URLConnection rejects
			// setRequestProperty with IllegalStateException once it is connected.
			connection.connect();
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				result.append(line);
				result.append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkErrorException(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result.toString();
	}

	/**
	 * 读取 assets 文本
	 *
	 * @param path      assets 目录下的路径
	 * @param defDecode 默认base64解码
	 */
	public static String loadAssetText(String path, boolean defDecode, Context context) {
		// Reads an asset as UTF-8 with the same line joining as fetchUrlText. Unlike loadText it
		// caches nothing and never throws: a missing asset, a read error or a decode failure all
		// return null.
		InputStream inputStream = null;
		String result = null;
		BufferedReader in = null;
		try {
			inputStream = context.getResources().getAssets().open(path);
			in = new BufferedReader(
					new InputStreamReader(inputStream, "utf-8"));
			StringBuffer buffer = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
			}

			if (defDecode) {
				try {
					byte[] bytes = buffer.toString().getBytes("utf-8");
					bytes = Base64.decode(bytes, Base64.DEFAULT);
					result = new String(bytes, "utf-8");
				} catch (Exception e) {
					Log.e("hcon", "js file decode fail");
				}
			} else {
				result = buffer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the BufferedReader also closes the wrapped InputStreamReader and asset
			// stream, so inputStream needs no close of its own.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 判断activity是否位于栈顶
	 *
	 * @param activityName 完整路径名称
	 */
	public static boolean isTopActivity(Context context, String activityName) {
		// Compares ComponentName.toString() of the first task's top activity, which has the form
		// ComponentInfo{package/class}, with activityName by exact equality, so activityName has
		// to be in that same form to match.
		ActivityManager acvityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The list comes most recent task first; on newer Android versions this call returns only
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = acvityManager.getRunningTasks(Integer.MAX_VALUE);
		Logger.log("IntegralService", " runningTaskInfos " + runningTaskInfos.size());
		String cmpNameTemp = null;
		if (null != runningTaskInfos) {
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
			Logger.log("IntegralService", " cmpNameTemp " + cmpNameTemp);
		}
		if (cmpNameTemp == null)
			return false;
		return cmpNameTemp.equals(activityName);
	}

	/**
	 * 获取最近一年的包名称
	 */
	public static HashSet<String> getRecentPackages(Context context) {
		// 获取当前时间，利用当前时间减去一年的时间，
		Calendar calendar = Calendar.getInstance();
		// The window runs from one calendar year before now up to now. From Lollipop it collects
		// package names from the yearly usage stats, which come back empty without usage access;
		// on earlier versions it returns every installed package with no time filter. The HashSet
		// drops duplicates when several stat buckets name the same package.
		long endTime = calendar.getTimeInMillis();
		calendar.add(Calendar.YEAR, -1); // 一年前的时间，
		long beginTime = calendar.getTimeInMillis();
		HashSet<String> recentPackages = new HashSet<>();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
			List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
					beginTime, endTime);
			if (stats == null || stats.isEmpty()) {
				return recentPackages;
			}
			for (UsageStats usageStats : stats) {
				recentPackages.add(usageStats.getPackageName());
			}
		} else {
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
			List<String> appLists = new ArrayList<>();
			for (int i = 0; i < packageInfos.size(); i++) {
				appLists.add(packageInfos.get(i).packageName);
			}
			if (!appLists.isEmpty()) {
				recentPackages.addAll(appLists);
			}
		}
		return recentPackages;
	}

	/**
	 * 获取前台包名
	 */
	public static String getForegroundPackageName(Context context) {
		// Returns "" when there are no usage stats; on versions before Lollipop the answer comes
		// from getTopPackageName instead.
		String topPackage = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService("usagestats");
			long endTime = System.currentTimeMillis();
			// 1000 * 60 * 10 = 600000 ms, ten minutes, which fits in an int before widening to
			// long.
			long beginTime = endTime - 1000 * 60 * 10;//10分钟
			List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST,
					beginTime, endTime);
			Logger.log("IntegralService", "size " + usageStatsList.size());
			if (usageStatsList == null || usageStatsList.isEmpty()) {
				return topPackage;
			}
			// The TreeMap orders entries by lastTimeUsed, so lastKey gives the most recently used
			// package; two entries with the same time overwrite each other and the later one in
			// the list wins.
			SortedMap<Long, UsageStats> sortedMap = new TreeMap<Long, UsageStats>();
			for (UsageStats usageStats : usageStatsList) {
				sortedMap.put(usageStats.getLastTimeUsed(), usageStats);
			}
			if (!sortedMap.isEmpty()) {
				topPackage = sortedMap.get(sortedMap.lastKey()).getPackageName();
			}

		} else {
			topPackage = getTopPackageName(context);
		}
		return topPackage;
	}

	/**
	 * 获取栈顶的包名
	 */
	public static String getTopPackageName(Context context) {
		// Asks for a single running task and returns the package of its top activity.
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		return runningTaskInfos.get(0).topActivity.getPackageName();
	}

	//判断是否安装了某应用
	public static boolean canLaunchApp(Context context, String packageName) {
		// A package counts as present only if the package manager gives a launch intent for it, so
		// an installed app with no launcher activity returns false, as does a blank name.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (isBlank(packageName) || intent == null)
			return false;
		return true;
	}

	/**
	 * 判断字符串是否为空
	 */
	private static boolean isBlank(String s) {
		// Starts true so that null and empty strings count as blank; the loop clears it at the
		// first non-whitespace character, for example at index 2 in "  a".
		boolean flag = true;
		if (s != null) {
			for (int i = 0, len = s.length(); i < len; i++) {
				if (!Character.isWhitespace(s.charAt(i))) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	//启动某应用
	public static boolean launchApp(Context context, String packageName) {
		// Opens the package's launch activity in a new task, clearing activities above it and
		// resetting the task if needed. Any exception, including the one from a null intent when
		// the package has no launcher activity, makes it return false.
		boolean result;
		try {
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Starts the activity whose class has the given full name and then finishes the caller.
	 * MissionActivity gets exValue as its action; NewsActivity gets exName as its action plus
	 * extra exName=exValue; AdvertisementActivity gets exValue under "ad_url"; any other class
	 * gets a plain intent. For an unknown class name the error is logged and the caller stays
	 * open, because finish comes after startActivity.
	 */
	public static void openActivity(Activity context, String name, String exName, String exValue) {
		try {
			Intent mainIntent = null;
			if (name.equals("com.zentenor.xwkd.activities.MissionActivity")) {
				mainIntent = new Intent(context, Class.forName(name));
				mainIntent.setAction(exValue);
			} else if (name.equals("com.zentenor.xwkd.activities.NewsActivity")) {
				mainIntent = new Intent(context, Class.forName(name));
				mainIntent.setAction(exName);
				mainIntent.putExtra(exName, exValue);
			} else if (name.equals("com.zentenor.xwkd.activities.AdvertisementActivity")) {
				mainIntent = new Intent(context, Class.forName(name));
				mainIntent.putExtra("ad_url", exValue);
			} else {
				mainIntent = new Intent(context, Class.forName(name));
			}
			context.startActivity(mainIntent);
			context.finish();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Logger.log("load_start_ac", " catch " + e.getMessage());
		}
	}
}
