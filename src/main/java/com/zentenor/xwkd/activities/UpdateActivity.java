/*
 * Offers a new version and, once the user confirms, downloads the update apk through
 * FileDownloader. On Android M and later it first asks for storage write permission. The version,
 * url, description and apkName come from intent extras. onRequestPermissionsResult starts the same
 * download when the permission is granted.
 */
package com.zentenor.xwkd.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.FileDownloader;

public class UpdateActivity extends Activity {

	private ImageView backButton;
	private TextView versionText;
	private Button updateButton;

	/**
	 * Filled from the intent in onCreate; appName is a fixed label passed to the download.
	 */
	String version, url, description;
	String apkName,appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);

		Intent intent = getIntent();
		version = intent.getStringExtra("version");
		url = intent.getStringExtra("url");
		if (!url.startsWith("http"))
			url = "http://" + url;
		description = intent.getStringExtra("description");
		apkName = intent.getStringExtra("apkName");
		appName="新闻快递下载";
		initViews();
	}
	private void initViews() {
		versionText = (TextView) findViewById(R.id.textViewUpdateVersion);
		versionText.setText("已有新版本:新闻快递"+version);
		backButton = (ImageView) findViewById(R.id.update_back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				UpdateActivity.this.finish();
			}
		});
		updateButton = (Button) findViewById(R.id.updateButton);
		updateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialogInterface, int i) {
						// On M and later, a denied write permission starts the request, and the
						// download waits for onRequestPermissionsResult. Earlier versions download
						// at once, and the dialog closes in every case.
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
							String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
							if (ContextCompat.checkSelfPermission(UpdateActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
								Log.i("fff", "onClick: --------------=-=-=-=-");
								ActivityCompat.requestPermissions(UpdateActivity.this, permissions, MissionActivity.REQUEST_DOWNLOAD_PERMISSION);
							}else{
								FileDownloader.downloadFile(UpdateActivity.this, url, apkName,appName);
							}
						}else{
							FileDownloader.downloadFile(UpdateActivity.this, url, apkName,appName);
						}
						dialogInterface.dismiss();
					}
				};
				AppInfo.showYesNoDialog(UpdateActivity.this, android.R.drawable.ic_dialog_alert,R.string.update_dowload, R.string.update_warning, listener);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked, since a single permission is requested.
		if(requestCode==MissionActivity.REQUEST_DOWNLOAD_PERMISSION){
			// An interrupted request delivers no results
			if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			}else{
				FileDownloader.downloadFile(UpdateActivity.this, url, apkName,appName);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
}
