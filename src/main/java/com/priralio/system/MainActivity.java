/*
 * Hosts the app's five tabbed screens behind a custom bottom bar and runs the in-app update flow.
 * onCreate starts an update check whose reply comes back to mHandler as GET_UPDATE_INFO, then
 * builds the tabs and the bar; toggle recolours the bar and switchPage selects the tab, both
 * driven by the same index 0–4. The handler decides whether to call createDialog, which either
 * installs an APK already on disk or calls downloadApk. Download progress returns to the same
 * handler as UPDATE_PREOGRESS and, once complete, leads to installApk, which first checks the
 * archive's package name and signatures against this app; APK_PATH is the state shared along this
 * path.
 */
package com.priralio.system;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.priralio.system.accumulation.AccumulationActivity;
import com.priralio.system.application.BXDDApplication;
import com.priralio.system.find.imageloader.FindActivity;
import com.priralio.system.greendao.database.DBHelper;
import com.priralio.system.http.MyProtocol;
import com.priralio.system.insurance.InsuranceActivity;
import com.priralio.system.main.HomeActivity;
import com.priralio.system.medical.MedicalActivity;
import com.priralio.system.updateapp.UpdateHelper;
import com.priralio.system.updateapp.UpdateVersionInfo;
import com.priralio.system.utils.FileUtils;
import com.priralio.system.utils.SharePreferenceUtils;
import com.priralio.system.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivity extends TabActivity
{

	private static final String TAG = "BXDD/MainActivity";

	private RadioGroup radioGroup;
	/**
	 * Tab tags, also used as indicators; switchPage selects tabs by these strings, so they must
	 * stay distinct.
	 */
	private static String SPEC_HOME = "HOME";
	private static String SPEC_YIBAOKA = "YIBAOKA";
	private static String SPEC_BAOXIAN = "BAOXIAN";
	private static String SPEC_GONGJIJIN = "GONGJIJIN";
	private static String SPEC_FAXIAN = "FAXIAN";

	/**
	 * Both codes arrive on mHandler and pick its branch, so they must differ.
	 */
	private static final int UPDATE_PREOGRESS = 17;
	private static final int GET_UPDATE_INFO = 16;

	private TabHost tabHost;

	private BXDDApplication app;

	private LinearLayout bottom_btn1, bottom_btn2, bottom_btn3, bottom_btn4,
			bottom_btn5;
	/**
	 * Indexed 0–4 in the same order as the bottom buttons, the tabs and the
	 * defaultImage/selectedImage arrays.
	 */
	private TextView[] texts = new TextView[5];
	private ImageView[] images = new ImageView[5];

	// 下载进度条
	private ProgressBar mProgressBar;
	// 下载进度，现在的总的
	private TextView downloadPercent, currentTotal;
	// 更新弹出框
	private AlertDialog dialog;
	// 下载弹出框
	private AlertDialog downloadDialog;

	/**
	 * Position i must match bottom item i; toggle reads both arrays by the same index.
	 */
	private int[] defaultImage = { R.drawable.icon_home_default,
			R.drawable.icon_yibaoka_default, R.drawable.icon_baoxian_default,
			R.drawable.icon_gongjijin_default, R.drawable.icon_faxian_default };

	private int[] selectedImage = { R.drawable.icon_home_selected,
			R.drawable.icon_yibaoka_selected, R.drawable.icon_baoxian_selected,
			R.drawable.icon_gongjijin_selected, R.drawable.icon_faxian_selected };

	/**
	 * Set in createDialog from the offered version and read later by the ok button and by the
	 * download-complete branch, so it always refers to the most recent dialog.
	 */
	private static String APK_PATH;

	@Override
	protected void onResume()
	{
		super.onResume();
		// app is assigned at the end of onCreate, which runs before onResume, so it is set here;
		// the user id falls back to 0 when none is stored.
		if (app.isLogin)
		{
			int userId = SharePreferenceUtils
					.readInt(MainActivity.this, "user_uid", 0);
			DBHelper.update4Large(BXDDApplication.getDaoSession(this), this, userId);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// init runs before tryUpdateApk; mHandler is a field initialised at construction, so it
		// exists here and receives the version info under GET_UPDATE_INFO.
		UpdateHelper.getHelper().init(this);
		UpdateHelper.getHelper().tryUpdateApk(mHandler, GET_UPDATE_INFO);

		tabHost = getTabHost();
		// Tabs are added in the order 0–4 that switchPage and the bottom bar rely on.
		TabSpec home = tabHost.newTabSpec(SPEC_HOME).setIndicator(SPEC_HOME);
		home.setContent(new Intent(this, HomeActivity.class));
		tabHost.addTab(home);

		TabSpec yibaoka = tabHost.newTabSpec(SPEC_YIBAOKA).setIndicator(
				SPEC_YIBAOKA);
		yibaoka.setContent(new Intent(this, MedicalActivity.class));
		tabHost.addTab(yibaoka);

		TabSpec baoxian = tabHost.newTabSpec(SPEC_BAOXIAN).setIndicator(
				SPEC_BAOXIAN);
		baoxian.setContent(new Intent(this, InsuranceActivity.class));
		tabHost.addTab(baoxian);

		TabSpec gongjijin = tabHost.newTabSpec(SPEC_GONGJIJIN).setIndicator(
				SPEC_GONGJIJIN);
		gongjijin.setContent(new Intent(this, AccumulationActivity.class));
		tabHost.addTab(gongjijin);

		TabSpec faxian = tabHost.newTabSpec(SPEC_FAXIAN).setIndicator(
				SPEC_FAXIAN);
		faxian.setContent(new Intent(this, FindActivity.class));
		tabHost.addTab(faxian);

		initBottom();
		app = (BXDDApplication) this.getApplication();

	}

	/**
	 * 初始化底部导航栏
	 */
	private void initBottom()
	{
		bottom_btn1 = (LinearLayout) findViewById(R.id.radioButton1);
		bottom_btn2 = (LinearLayout) findViewById(R.id.radioButton2);
		bottom_btn3 = (LinearLayout) findViewById(R.id.radioButton3);
		bottom_btn4 = (LinearLayout) findViewById(R.id.radioButton4);
		bottom_btn5 = (LinearLayout) findViewById(R.id.radioButton5);
		texts[0] = (TextView) findViewById(R.id.main_bottom_tv1);
		texts[1] = (TextView) findViewById(R.id.main_bottom_tv2);
		texts[2] = (TextView) findViewById(R.id.main_bottom_tv3);
		texts[3] = (TextView) findViewById(R.id.main_bottom_tv4);
		texts[4] = (TextView) findViewById(R.id.main_bottom_tv5);
		images[0] = (ImageView) findViewById(R.id.main_bottom_img1);
		images[1] = (ImageView) findViewById(R.id.main_bottom_img2);
		images[2] = (ImageView) findViewById(R.id.main_bottom_img3);
		images[3] = (ImageView) findViewById(R.id.main_bottom_img4);
		images[4] = (ImageView) findViewById(R.id.main_bottom_img5);

		bottom_btn1.setOnClickListener(new OnClick(0));
		bottom_btn2.setOnClickListener(new OnClick(1));
		bottom_btn3.setOnClickListener(new OnClick(2));
		bottom_btn4.setOnClickListener(new OnClick(3));
		bottom_btn5.setOnClickListener(new OnClick(4));

		Intent intent = getIntent();
		if (intent == null)
		{
			// TabHost keeps the first added tab current, so only the bar needs highlighting.
			toggle(0);
		}

		else
		{
			// A "page" outside 0–4 leaves every bar item in its default style and the tab
			// unchanged.
			int page = intent.getIntExtra("page", 0);
			toggle(page);
			switchPage(page);
		}

	}

	/**
	 * 切换页面
	 * 
	 * @param index
	 */
	private void switchPage(int index)
	{
		// Indexes outside 0–4 match no case and leave the current tab as it is.
		switch (index)
		{
			case 0:
				// 首页
				tabHost.setCurrentTabByTag(SPEC_HOME);
				break;
			case 1:
				// 医保卡
				tabHost.setCurrentTabByTag(SPEC_YIBAOKA);
				break;
			case 2:
				// 保险
				tabHost.setCurrentTabByTag(SPEC_BAOXIAN);
				break;
			case 3:
				// 公积金
				tabHost.setCurrentTabByTag(SPEC_GONGJIJIN);
				break;
			case 4:
				// 发现
				tabHost.setCurrentTabByTag(SPEC_FAXIAN);
				break;
		}
	}

	/**
	 * 点击导航栏触发的动作
	 * 
	 * @param index
	 */
	public void toggle(int index)
	{
		// Every item is reset on each call, so for an index 0–4 exactly one item is highlighted.
		for (int i = 0; i < 5; i++)
		{
			if (index == i)
			{
				texts[i]
						.setTextColor(getResources().getColor(
								R.color.theme_color));
				images[i].setBackgroundResource(selectedImage[i]);
			}

			else
			{
				texts[i].setTextColor(getResources().getColor(R.color.white));
				images[i].setBackgroundResource(defaultImage[i]);
			}
		}
	}

	private class OnClick implements View.OnClickListener
	{
		/**
		 * Fixed per button, so a click both recolours the bar and switches to the matching tab.
		 */
		private int index;

		public OnClick(int pos)
		{
			index = pos;
		}

		@Override
		public void onClick(View view)
		{
			toggle(index);
			switchPage(index);
		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Ends the whole process instead of only finishing this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 自定义更新对话框
	 * 
	 * @param isForce
	 *            是否强制下载
	 * @param info
	 *            更新信息
	 */
	public void createDialog(boolean isForce, final UpdateVersionInfo info)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this)
				.inflate(R.layout.update_dialog, null);
		TextView titleText = (TextView) view.findViewById(R.id.title_text);
		TextView contentText = (TextView) view.findViewById(R.id.content_text);
		Button ok = (Button) view.findViewById(R.id.btn_left);
		Button cancel = (Button) view.findViewById(R.id.btn_right);
		// With a forced update only the ok button remains, and setCancelable(false) below also
		// blocks dismissal by back or outside taps.
		if (isForce)
		{
			cancel.setVisibility(View.GONE);
		}
		// For example, version "2.1" gives DOWNLOAD_APK + "bxdd_2.1.apk"; an existing file at that
		// path is taken as the already-downloaded package.
		APK_PATH = FileUtils.DOWNLOAD_APK + "bxdd_" + info.upVersion + ".apk";
		final boolean isAPKExits = FileUtils.isFileExits(APK_PATH);
		titleText.setText(info.upTitle);
		if (isAPKExits)
		{
			contentText.setText("最新版本：" + info.upVersion + "\n" + "文件已经下载是否立即安装？"
					+ "\n\n" + info.upContent);
		}
		else
		{
			contentText.setText("最新版本：" + info.upVersion + "\n" + "检测到有新版本是否立即下载？"
					+ "\n\n" + info.upContent);
		}

		builder.setCancelable(false);
		dialog = builder.create();
		dialog.show();
		// The custom layout is applied after show(), replacing the dialog's content once its
		// window exists.
		dialog.setContentView(view);
		cancel.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.cancel();
				}
			}

		});
		ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The dialog closes first; if no file exists and upUrl is empty, nothing further
				// happens.
				if (dialog != null && dialog.isShowing())
				{
					dialog.cancel();
				}
				if (isAPKExits)
				{
					// .apk安装包存在，执行安装操作
					File apkFile = new File(APK_PATH);
					installApk(apkFile);
				}
				else
				{
					// 网络下载.apk
					if (!TextUtils.isEmpty(info.upUrl))
					{
						downloadApk(info.upUrl, APK_PATH);
					}
				}
			}
		});

	}

	/**
	 * 显示下载进度框并开始下载
	 * 
	 * @param url
	 * @param path
	 */
	private void downloadApk(String url, String path)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.download_progress, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
		downloadPercent = (TextView) view.findViewById(R.id.download_percent);
		currentTotal = (TextView) view.findViewById(R.id.current_total);
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadDialog.setContentView(view);
		// Progress reports come back on mHandler as UPDATE_PREOGRESS and update the bar and labels
		// set up above.
		MyProtocol.download(mHandler, UPDATE_PREOGRESS, url,this,path);
	}

	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == GET_UPDATE_INFO)
			{
				// 成功得到最新版本号
				if (msg.obj != null)
				{
					UpdateVersionInfo info = (UpdateVersionInfo) msg.obj;
					String versionNumber = info.upVersion;
					// Continues only when compareVersionNum returns true for the remote version
					// against the local version name.
					if (UpdateHelper.compareVersionNum(versionNumber,
							UpdateHelper.getHelper().getLocalVersionName()))
					{
						// 强制更新直接提示，否则每天最多提示一次，总次数不超过upCount
						if ("0".equals(info.upType))
						{
							// 强制更新
							createDialog(true, info);
						}
						else
						{
							// For example, with upCount "3", a stored count of "2" and the last
							// prompt yesterday, the dialog shows and the count becomes "3", so no
							// later prompt appears for that upCount.
							if (Utils.String2Int(info.upCount) > Utils
									.String2Int(SharePreferenceUtils
											.readString(MainActivity.this,
													"count_showUpdate"))
									&& !Utils.isToday(SharePreferenceUtils
											.readString(MainActivity.this,
													"last_show_dialog")))
							{
								createDialog(false, info);
								String showCount = SharePreferenceUtils
										.readString(MainActivity.this, "count_showUpdate");
								SharePreferenceUtils.keepContent(MainActivity.this,
										"count_showUpdate",
										"" + (Utils.String2Int(showCount) + 1));
								SharePreferenceUtils.keepContent(MainActivity.this,
										"last_show_dialog", Utils.getToday());
							}
						}

					}
				}
			}
			// 更新进度条
			else if (msg.what == UPDATE_PREOGRESS)
			{
				// The string "100" in obj signals a failed download: the progress dialog closes
				// and a network-error toast appears; real progress comes through the bundle
				// instead.
				if (msg.obj != null && "100".equals(msg.obj.toString()))
				{
					if (downloadDialog != null && downloadDialog.isShowing())
					{
						downloadDialog.cancel();
					}
					Toast.makeText(MainActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Bundle bundle = msg.getData();
					if (bundle != null)
					{
						long totalSize = bundle.getLong("totalSize");
						// A zero total is skipped, which also keeps the percent division below
						// from dividing by zero.
						if (totalSize != 0)
						{
							long currentSize = bundle.getLong("currentSize");
							if (mProgressBar != null)
							{
								mProgressBar.setMax((int) totalSize);
								mProgressBar.setProgress((int) currentSize);
							}
							// For example, 512000 of 2048000 bytes gives 25.
							int percent = (int) (currentSize * 100 / totalSize);
							if (downloadPercent != null)
							{
								downloadPercent.setText(percent + "%");
							}
							if (currentTotal != null)
							{
								currentTotal.setText(Utils.FormetFileSize(currentSize) + "/" + Utils.FormetFileSize(totalSize));
							}
							// Completion means currentSize equals totalSize; installation then
							// uses APK_PATH, the target passed to the download.
							if (currentSize == totalSize)
							{
								if (downloadDialog != null
										&& downloadDialog.isShowing())
								{
									downloadDialog.cancel();
								}
								File apkFile = new File(APK_PATH);
								if (apkFile != null)
								{
									installApk(apkFile);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * 安装apk
	 * 
	 * @param apkFile
	 */
	private void installApk(File apkFile)
	{
		// A rejected file is deleted, so the next update dialog offers a fresh download instead of
		// installing it.
		if (!hasSameSignature(apkFile))
		{
			apkFile.delete();
			Toast.makeText(MainActivity.this, "安装包校验失败，请重新下载", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		Intent intent = new Intent();
		// The VIEW intent with the APK MIME type hands the file to the system package installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 新开启一个activity
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		// 下载文件的类型
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * 检查安装包是否为本应用且签名一致
	 * 
	 * @param apkFile
	 */
	private boolean hasSameSignature(File apkFile)
	{
		PackageManager pm = getPackageManager();
		PackageInfo archiveInfo = pm.getPackageArchiveInfo(
				apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects an unreadable archive, one with no signatures, or one for a different package
		// name.
		if (archiveInfo == null || archiveInfo.signatures == null
				|| archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName))
		{
			return false;
		}
		try
		{
			PackageInfo selfInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Comparing as sets ignores order but requires both sides to hold exactly the same
			// signatures.
			return selfInfo.signatures != null
					&& new HashSet<Signature>(Arrays.asList(selfInfo.signatures))
							.equals(new HashSet<Signature>(Arrays
									.asList(archiveInfo.signatures)));
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}
}
