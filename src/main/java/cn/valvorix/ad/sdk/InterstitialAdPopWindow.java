/*
 * Popup window that shows one bid's image centred over an activity, with a close button. The
 * constructor inflates a layout by resource name and wires the close button. The owner attaches
 * image click and touch listeners and then calls showBitmapAd. That method downloads the first ad
 * URL and, on the UI thread, sizes the image and a divider line before showing the popup. Closing
 * through the button dismisses the popup, then notifies the listener set with setPopCloseListener.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtil;
import cn.valvorix.ad.sdk.util.ResourceUtil;

/**
 * 弹窗插屏广告
 */

public class InterstitialAdPopWindow extends PopupWindow {
	
	private ImageButton closeButton;
	private RelativeLayout lineLayout;
	private ImageView imageView;
	private View contentView;

	/**
	 * Margin in dp kept on each side of the image.
	 */
	private int marginDp = 20;



	/**
	 * The activity passed in, used for dp conversion and screen size.
	 */
	private Context context;

	
	public InterstitialAdPopWindow(Activity activity) {
		context= activity;
		Log.d("RESOURECE", "getRsourece ad_max_pop_interstitial_view:"+ ResourceUtil.getLayoutResource(activity, "ad_max_pop_interstitial_view"));
		// Views are looked up by resource name through ResourceUtil, so the layout must define
		// rl_line, iv_pop_interstitial and ib_close_interstitial.
		contentView = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutResource(activity, "ad_max_pop_interstitial_view"), null);
		lineLayout = (RelativeLayout) contentView.findViewById(ResourceUtil.getIdResource(activity, "rl_line"));
		imageView = (ImageView) contentView.findViewById(ResourceUtil.getIdResource(activity, "iv_pop_interstitial"));
		closeButton = (ImageButton) contentView.findViewById(ResourceUtil.getIdResource(activity, "ib_close_interstitial"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					dismiss();
					if(closeListener != null) {
						closeListener.onClose();
					}
			}
		});
		this.setContentView(contentView);	
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);	
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(false);
		this.setTouchable(true);
	}
	
	public void setImageClickListener(android.view.View.OnClickListener clickListener){
		imageView.setOnClickListener(clickListener);
	}
	
	public void setImageTouchListener(View.OnTouchListener touchListener){
		imageView.setOnTouchListener(touchListener);
	}
	
	/**
	 * Does nothing when the bid has no ext or the image fails to load; no callback reports either
	 * case.
	 */
	public void showBitmapAd(final Activity activity, Bid bid){

		BidExt ext = bid.getExt();
		if(ext!=null){
			String[] aurl = ext.getAurl();
			NetUtil.loadBitmapAsync(aurl[0], new BitmapCallBack() {
				@Override
				public void onBitmapLoaded(final Bitmap bitmap) {
					Logger.debug("onBitmapLoaded1");
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Logger.debug("onBitmapLoaded2");
							int w = bitmap.getWidth();
							int h = bitmap.getHeight();
							Logger.debug("bitmap w:"+w+" h:"+h);

							int sideMargin = DeviceUtil.dp2px(context,marginDp);
							int maxWidth = DeviceUtil.getScreenWidth(context);
							// A zero-sized bitmap leaves the popup hidden.
							if(w == 0 || h == 0){
								return;
							}
							int width = maxWidth - 2*sideMargin;
							// Height keeps the image's aspect ratio at the fixed width. Example:
							// screen width 1080 px, margin 60 px and a 600x400 bitmap give width
							// 960 and height 640.
							int height = (int) ((maxWidth - 2*sideMargin)*((double)h/w));
							//图片高度不超过屏幕高度的70%
							if (height > DeviceUtil.getScreenHeight(context)*0.7){
								height = (int) (DeviceUtil.getScreenHeight(context)*0.7);
							}
							LinearLayout.LayoutParams imglayoutParams = new LinearLayout.LayoutParams(width,height);
							imglayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
							imageView.setLayoutParams(imglayoutParams);

							int lineMargin = 20;
							if(h/w<1){
								lineMargin = 40;
							}
							LinearLayout.LayoutParams linelayoutParams = new LinearLayout.LayoutParams(DeviceUtil.dp2px(context,0.5f),DeviceUtil.dp2px(context,lineMargin));
							linelayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
							lineLayout.setLayoutParams(linelayoutParams);

							imageView.setImageBitmap(bitmap);
							showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,0,0);
							if(Build.VERSION.SDK_INT!=Build.VERSION_CODES.N){
								update();
							}
						}
					});

				}

				@Override
				public void onBitmapLoadedFail() {
				}
			});
		}
	}

	/**
	 * Called by the close button after dismiss; a dismiss from anywhere else does not trigger it.
	 */
	public void setPopCloseListener(PopOncloseListenr listener){
		this.closeListener = listener;
	}

	private PopOncloseListenr closeListener;

	public interface PopOncloseListenr{
		public void onClose();
	}

}
