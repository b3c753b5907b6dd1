/*
 * Runs the game's main activity. On creation it records device, version and network details in
 * static fields and stacks a text field under the game view. It then prepares the external storage
 * folders, copies the first asset pack and starts the music thread. The static Channel methods
 * store their arguments in static fields and post a code to AppHandler, which drives the UC game
 * SDK's init, login, pay and user center on the main thread; SDK results go back to the game
 * through CrazySpriteView.handler. PackMark reads marker files under szRootPath to choose between
 * a first install, an upgraded APK and a plain update, and the unzip methods use that choice to
 * decide whether to extract the pack1 and CrazySprite packs. Most static methods use sgxx, handler
 * and packmark, so onCreate must run before any of them.
 */
package com.fenvitra.sanguoxx;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import com.fenvitra.lib.audio.FenvitraAudioThread;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import org.cs.lib.CrazySpriteActivity;
import org.cs.lib.CrazySpriteCrashHandler;
import org.cs.lib.CrazySpriteEditText;
import org.cs.lib.CrazySpriteLib;
import org.cs.lib.CrazySpriteView;
import org.cs.lib.MyLog;
import org.cs.lib.UnzipAssets;

public class SanGuoXXApp extends CrazySpriteActivity
{
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		// Every static method below reaches the activity through sgxx, so it is set before
		// anything else; a second onCreate replaces it with the newer activity.
		sgxx = this;
		// Only NameNotFoundException is caught here, so any other exception from the telephony or
		// connectivity calls leaves onCreate.
		try
		{
			//得到application的PackageInfo 
			PackageInfo info = sgxx.getPackageManager().getPackageInfo(sgxx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			 
			mVersionName = info.versionName;
			mVersionCode = info.versionCode;
			
			TelephonyManager tmanager = (TelephonyManager)sgxx.getSystemService(Context.TELEPHONY_SERVICE);
			mModel = android.os.Build.MODEL;
			mOSVersion = android.os.Build.VERSION.RELEASE; 

			// The SIM operator code is matched as an exact string: "46000" and "46002" give the
			// same name, and any other code gets the fallback name.
			String operator = tmanager.getSimOperator();
			if (operator.equals("46000") || operator.equals("46002"))
			{
				mOpName = "中国移动";
			}
			else if (operator.equals("46001"))
			{
				mOpName = "中国联通";
			}
			else if (operator.equals("46003"))
			{
				mOpName = "中国电信";
			}
			else
			{
				mOpName = "其他运营商";
			}
			
			int nettype = tmanager.getNetworkType();
			// Network types not listed among these cases fall to the default and get the same text
			// as NETWORK_TYPE_UNKNOWN.
			switch (nettype)
			{ 
				case TelephonyManager.NETWORK_TYPE_1xRTT: mNetworkType = "1xRTT"; break;
				case TelephonyManager.NETWORK_TYPE_CDMA: mNetworkType = "CDMA"; break;
				case TelephonyManager.NETWORK_TYPE_EDGE: mNetworkType = "EDGE"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0: mNetworkType = "EVDO_0"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A: mNetworkType = "EVDO_A"; break;
				case TelephonyManager.NETWORK_TYPE_GPRS: mNetworkType = "GPRS"; break;
				case TelephonyManager.NETWORK_TYPE_HSDPA: mNetworkType = "HSDPA"; break;
				case TelephonyManager.NETWORK_TYPE_HSPA: mNetworkType = "HSPA"; break;
				case TelephonyManager.NETWORK_TYPE_HSUPA: mNetworkType = "HSUPA"; break;
				case TelephonyManager.NETWORK_TYPE_UMTS: mNetworkType = "UMTS"; break;
				case TelephonyManager.NETWORK_TYPE_UNKNOWN: mNetworkType = "Unkown Networ type"; break; 
				default: mNetworkType = "Unkown Networ type"; break; 
			}
			
			// When offline, checkNetwork shows its dialog and returns false at once, so
			// mWifiOrMobile and mMobileType keep their previous values.
			if (checkNetwork())
			{
				ConnectivityManager connectivityManager = (ConnectivityManager) sgxx.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	
				mWifiOrMobile = activeNetInfo.getTypeName();
				mMobileType =  activeNetInfo.getExtraInfo();
			}
		}
		catch (PackageManager.NameNotFoundException e) {}
		
		// PackMark must exist before checkSDDataVersion runs below, and building it resets the
		// cached APK version to 0, so the version is read again from the assets.
		packmark = new PackMark (this); 
		System.out.println("===---------------GAME START---------------===");
		
		ViewGroup.LayoutParams framelayout_params = 
	        new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT, 
	        		ViewGroup.LayoutParams.FILL_PARENT);
		FrameLayout framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);
		
		ViewGroup.LayoutParams edittext_layout_params = 
	        new ViewGroup.LayoutParams(
	        		ViewGroup.LayoutParams.FILL_PARENT, 
	        		ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text field is added to the frame before the game view, so the game view is drawn
		// over it; the view gets the field through setTextField.
		CrazySpriteEditText edittext = new CrazySpriteEditText(this);
		edittext.setLayoutParams(edittext_layout_params);
		framelayout.addView(edittext);
		
		mView = new CrazySpriteView(getApplication());
		//防止息屏
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
							android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		framelayout.addView(mView);
		
		mView.setTextField(edittext);
		mView.setInputPointSingle(true);
		setContentView(framelayout);
		
        // Every Channel method posts to this handler, so none of them may be called before this
        // line has run.
        handler = new AppHandler(this);
		
		// One 1 MiB buffer is shared by every _CopyAssets call, recursive ones included; each file
		// copy finishes with it before the next file starts.
		buf = new byte[1024*1024];
		Application app = getApplication();
		String sDStateString = android.os.Environment.getExternalStorageState();  
		// The storage folders, the crash log path and the pack check are set up only when external
		// storage is mounted; otherwise szRootPath and szResPath keep their initial values.
		if(sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) 
		{  
			try 
			{
				File SDFile = android.os.Environment.getExternalStorageDirectory();  
				System.out.println(SDFile.getAbsolutePath());
				// For example, with the storage directory at /sdcard, szResPath becomes
				// /sdcard/Android/data/<package>, and the steps below make szRootPath
				// /sdcard/Android/data/<package>/CrazySprite/Media.
				szResPath = SDFile.getAbsolutePath() + File.separator + "Android"+ File.separator + "data" + File.separator + app.getPackageName();
				szRootPath = szResPath;
				File resDir = new File(szRootPath);
	            if(!resDir.exists()) 
	            {
	            	resDir.mkdirs();
	            }
	            szRootPath += File.separator + "CrazySprite";
	            File crazySpriteDir = new File(szRootPath);
	            if(!crazySpriteDir.exists()) 
	            {
	            	crazySpriteDir.mkdirs();
	            }
	            szRootPath += File.separator + "Media";
	            File mediaDir = new File(szRootPath);
	            if(!mediaDir.exists()) 
	            {
	            	mediaDir.mkdirs();
	            }
	            // 设置崩溃日志的输出路径
	            CrazySpriteCrashHandler.setLogCatPath(szRootPath + "/", "_cpplogcat.txt");
				// PackMark reads owner.szRootPath, so the mark type can only be decided once the
				// path has its final Media folder.
				checkSDDataVersion();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// The native side gets the same Media folder that holds the marker files and rVersion.xml.
		CrazySpriteLib.nativeSetDefaultPath(szRootPath);
		CrazySpriteLib.nativeSetDefaultAssetPath(getApplication().getPackageResourcePath(), "assets");
		
		// The pack0 copy runs on the main thread before the music thread starts, and it runs
		// whether or not storage was mounted.
		unzipFirstAsserts();
		// When the native side reports that the last run did not finish cleanly, the player is
		// offered the repair dialog.
		if (!CrazySpriteLib.nativeCheckSafeFinish())
		{
			showCheckDataDialog();
		}
		
		String packageName = app.getPackageName();
		super.setPackageName(packageName);
		
		// 启动背景音乐线程
		audiothr = new FenvitraAudioThread(getApplicationContext(), szRootPath);
		audiothr.setPriority(Thread.MIN_PRIORITY);
		audiothr.start();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	}

	/**
	 * These Channel methods only post a message. The work runs later in AppHandler, which needs
	 * onCreate to have set handler.
	 */
	public static void ChannelInit()
	{
		Message msg = new Message();
		msg.what = CHANNEL_INIT;
		handler.sendMessage(msg);	
	}
	
	/**
	 * Once a login has succeeded, further login requests post nothing until quitUCSdk clears
	 * mChannelSDKLogin.
	 */
	public static void ChannelLogin()
	{
		if (mChannelSDKLogin == false)
		{
			Message msg = new Message();
			msg.what = CHANNEL_LOGIN;
			handler.sendMessage(msg);
		}
	}
	
	public static void ChannelQuit()
	{
		Message msg = new Message();
		msg.what = CHANNEL_QUIT;
		handler.sendMessage(msg);	
	}
	
	public static void ChannelLoginServer()
	{
		Message msg = new Message();
		msg.what = CHANNEL_LOGIN_SERVER;
		handler.sendMessage(msg);	
	}
	
	/**
	 * A Message here carries only its code, so the order data travels through static fields;
	 * token360 and qid360 are not stored, and a second call before the handler runs replaces the
	 * first order's fields.
	 */
	public static void ChannelPay(String orderID, String customInfo,
			String roleName, String roleID, String roleLevel, String token360, String qid360, int amount)
	{
		mOrderID = orderID;
		mCustomInfo = customInfo;
		mRoleName = roleName;
		mRoleID = roleID;
		mGrade = roleLevel;
		mMoney = amount;
		
		Message msg = new Message();
		msg.what = CHANNEL_PAY;
		handler.sendMessage(msg);	
	}
	
	public static void ChannelUserCenter()
	{
		Message msg = new Message();
		msg.what = CHANNEL_USER_CENTER;
		handler.sendMessage(msg);	
	}
	
	/**
	 * 查询平台信息
	 */
	public static void ChannelQueryPlatformInfo()
	{
		// Posted to the game view's handler, not to this one, under the code CHANNEL_SEND_VERCODE.
		Message smsg = new Message();
		smsg.what = CHANNEL_SEND_VERCODE;
		CrazySpriteView.handler.sendMessage(smsg);
	}
	
	/**
	 * 记录更新信息，并通知主线程处理版本更新。
	 */
	public static void ChannelUpdateAPK(String url, boolean force, boolean need)
	{
		System.out.println("--url = " + url);
		System.out.println("--force = " + force);
		
		// onUpdateAPK reads these three fields later on the handler thread, so they are set before
		// the message is posted.
		mAPKUrl = url;
		mForceUpdate = force;
		mNeedUpdate = need;
		
		Message msg = new Message();
		msg.what = CHANNEL_UPDATE_APK;
		handler.sendMessage(msg);
	}
	
	/**
	 * There are three outcomes: no update needed enables auto login at once, a forced update
	 * offers only download or exit, and an optional update can be skipped, which then enables auto
	 * login.
	 */
	public static void onUpdateAPK()
	{
		if (!mNeedUpdate) //不需要update，直接开始自动登录
		{
			mEnableAutoLogin = true;
		}
		else 
		{
			if (mForceUpdate)
			{
				// Both buttons of the forced dialog end the process with System.exit, and
				// setCancelable(false) keeps the back key from closing it.
				AlertDialog.Builder ab = new AlertDialog.Builder(sgxx);
				ab.setMessage("检测到新版本客户端需要更新。本次更新为强制更新，不更新将无法继续游戏。是否前往下载？");
				ab.setPositiveButton("前往下载",
						new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						SanGuoXXApp.openURL(mAPKUrl);
						dialog.dismiss();
						System.exit(0);
					}
				});
				ab.setNegativeButton("退出游戏",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						System.exit(0);
					}
				});
				ab.setCancelable(false);
				ab.show();
			}
			else 
			{
				// Only the "continue" button keeps the game running, and it enables auto login.
				AlertDialog.Builder ab = new AlertDialog.Builder(sgxx);
				ab.setMessage("检测到新版本客户端需要更新。是否前往下载？");
				ab.setPositiveButton("前往下载",
						new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						
						SanGuoXXApp.openURL(mAPKUrl);
						dialog.dismiss();
						System.exit(0);
					}
				});
				ab.setNegativeButton("继续游戏",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						mEnableAutoLogin = true;
					}
				});
				ab.setCancelable(false);
				ab.show();
			}
		}
	}
	
	public static int mServerID;		 	 //服务器的编号
	public static int mMoney;		 		 //充值的金额
	public static String mOrderID;		 		 //订单
	public static String mCustomInfo;	 	 //充值的附加信息
	public static String mRoleID;			 //角色ID
	public static String mGrade;			 //角色的等级
	public static String mRoleName;			 //角色的名字
	public static String mSid;				 //游戏的sdk获取的串
	public static String mVersionName;		 //游戏的版本号
	public static int mVersionCode;			 //游戏的版本号
	public static String mOpName;			 //运营商的名称
	public static String mModel;			 //手机的型号
	public static String mOSVersion;		 //操作系统的版本号
	public static String mNetworkType;		 //网络的类型
	public static String mMobileType;        //网络的附加信息
	public static String mWifiOrMobile;      //网络类型名称
	public static String mPlatformID = "1";  //游戏平台渠道
	public static String mAPKUrl;
	public static boolean mAllowContinuousPay;
	public static boolean mForceUpdate;
	public static boolean mNeedUpdate;
	public static boolean mEnableAutoLogin = false;
	
	public static SanGuoXXApp sgxx;
	/****************************** code ****************************************/
	public static final int CHANNEL_INIT = 3001;		//初始化游戏sdk
	public static final int CHANNEL_LOGIN = 3002;		//游戏sdk登陆 -- 界面
	public static final int CHANNEL_LOGIN_COMPLETE = 3003;	//游戏sdk登陆 -- 结果
	public static final int CHANNEL_LOGIN_SERVER = 3004;	//游戏sdk登陆 -- 验证
	public static final int CHANNEL_USER_CENTER = 3005;	//游戏sdk个人中心
	public static final int CHANNEL_PAY = 3006;			//游戏sdk支付 -- 界面
	public static final int CHANNEL_PAY_COMPLETE = 3007;	//游戏sdk支付 -- 结果
	public static final int CHANNEL_QUIT = 3008;			//结束游戏sdk
	public static final int CHANNEL_SEND_VERCODE = 3020;   //发送手机验证码 
	public static final int CHANNEL_UPDATE_APK = 3021;		//升级游戏包
	
	/**
	 * mChannelSDKInit turns true on a successful init callback; mChannelSDKIniting blocks a second
	 * initSDK call while one is in flight; mInitWithLogin records whether a login should follow
	 * the init.
	 */
	public static boolean mChannelSDKInit = false;
	public static boolean mChannelSDKIniting = false;
	public static boolean mChannelSDKLogin = false;
	public static boolean mInitWithLogin = false;
	public static ProgressDialog mWaitNetDialog = null;
	
	/**
	 * If the SDK is already initialised, the call only logs in when asked to. Otherwise it starts
	 * one initSDK call and leaves the login to the init callback.
	 */
	public static void initUCSdk(boolean bLogin)
	{
		// mInitWithLogin is written on every call, even while an init is in flight, so a login
		// request made during a pending init is still honoured by its callback.
		mInitWithLogin = bLogin;
		if (mChannelSDKInit)
		{
			if (bLogin)
			{
				loginUCSdk();
			}
			return;
		}		
		
		// The blocking progress dialog appears only when a login should follow, and the init
		// callback dismisses it whatever code comes back.
		if (mChannelSDKInit == false && mInitWithLogin && mWaitNetDialog == null)
		{
			mWaitNetDialog = ProgressDialog.show(sgxx, "", "正在初始化", true);
			mWaitNetDialog.setCancelable(false);
		}
		if (!mChannelSDKIniting)
		{
			mChannelSDKIniting = true;
			/**
			 * 游戏参数信息
			 */
			GameParamInfo gpi = new GameParamInfo();
			// CP ID
			gpi.setCpId(25232);

			// 游戏ID
			gpi.setGameId(505328);

			// 服务器ID
			gpi.setServerId(1786);

			// 渠道ID
			gpi.setChannelId(2);

			boolean bDebugMode = false;

			try {
				// 设置sdk的屏幕方向
				UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
				/**
				 * 初始化sdk
				 * 
				 * @param loglevel
				 *            见UCLogLevel对象
				 * @param debugMode
				 *            打开调试模式，测试用。
				 * @param gameParamInfo
				 *            游戏参数对象,见GameParamInfo对象
				 * @param cal
				 *            初始化结果的回调
				 */
				UCGameSDK.defaultSDK().initSDK(sgxx.getApplicationContext(),
						UCLogLevel.ERROR, bDebugMode, gpi,
						new UCCallbackListener<String>() {

					// Code 0 marks the SDK ready and logs in if asked; -100 re-checks the network
					// and starts init again with login. Any other code only clears the in-flight
					// flag, so the next request tries again.
					public void callback(int code, String msg) {
						mChannelSDKIniting = false;
						System.out.print("msg:" + msg);
						if (mWaitNetDialog != null)
						{
							mWaitNetDialog.dismiss();
							mWaitNetDialog = null;
						}
						switch (code) {
						case 0: // 初始化成功
							mChannelSDKInit = true;
							if (mInitWithLogin)
							{
								loginUCSdk();
							}
							break;
						case -100:
							// 检查网络后重新初始化
							ucNetworkAndInitUCGameSDK();
							break;
						default:
							break;
						}
					}
				});
			} catch (UCCallbackListenerNullException e) {
			}
		}
	}
	
	/**
	 * Both the login request and the -100 retry go through here, and init is always started with
	 * login; nothing happens while offline apart from checkNetwork's dialog.
	 */
	public static void ucNetworkAndInitUCGameSDK()
	{
		if (checkNetwork())
		{
			initUCSdk(true);
		}
	}
	
	/**
	 * Returns false as soon as the dialog is shown without waiting for a choice, so callers give
	 * up and must be triggered again after the user fixes the network.
	 */
	public static boolean checkNetwork()
	{
		if (!isNetworkAvailable(sgxx))
    	 {
			AlertDialog.Builder ab = new AlertDialog.Builder(sgxx);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置",
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					// The settings screen is started with request code 0, and onActivityResult
					// ignores it.
					sgxx.startActivityForResult(intent, 0);

				}
			});
			ab.setNegativeButton("返回",
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					dialog.dismiss();
				}
			});
			ab.show();
			return false;
    	 }
		else 
		{
			return true;
		}
	}

	/**
	 * Only the local login flag is cleared, which lets ChannelLogin post a login again; the SDK is
	 * not called.
	 */
	public static void quitUCSdk()
	{
		mChannelSDKLogin = false;
	}
	
	/**
	 * Opens the SDK's user center; callback codes are not acted on, and any exception is printed
	 * and dropped.
	 */
	public static void usercenterUCSdk()
	{
		try {
				/**
				 * 进入个人中心
				 */
			UCGameSDK.defaultSDK().enterUserCenter(
					sgxx.getApplicationContext(),
					new UCCallbackListener<String>() {
					@Override
					public void callback(int statuscode, String data) {
					switch(statuscode) {
	                    case 0:
	                    	/**
	                         * 个人中心退出的回调
	                         */
	                    	break;
	                 }
					}
				});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	
	}
	
	/**
	 * token360 and qid360 are accepted but not used. The order ID and extra info are joined into
	 * one custom string, for example "A1" and "x" give "A1@#(x", and the server ID is the same
	 * fixed value given at init.
	 */
	public static void payUCSdk(String orderID, String customInfo, String roleName, String roleID, String roleLevel, String token360, String qid360, int amount)
	{
		/**
		 * 充值信息类
		 * 用于支付的参数配置
		 */
		PaymentInfo paymentInfo = new PaymentInfo();

		/**
		 * 必须为字符串类型
		 * @param roleId
		 */
		paymentInfo.setRoleId(roleID);//必须为字符串

		/**
		 * @param roleName
		 */
		paymentInfo.setRoleName(roleName);

		/**
		 * @param grade
		 */
		paymentInfo.setGrade(roleLevel);

		/**
		 * @param customInfo
		 * 订单号与附加信息以"@#("连接
		 */
		paymentInfo.setCustomInfo(orderID + "@#(" + customInfo);

		/**
		 * 必须是数值类型
		 *
		 * @param serverId
		 */
		paymentInfo.setServerId(1786);//必须是int类型
		/**
		 * @param amount
		 */
		paymentInfo.setAmount(amount);
		paymentInfo.setAllowContinuousPay(false);
		try {
		/**
		 * 调用UC游戏SDK平台进行支付
		 * @param context  Application context
		 * @param paymentInfo 充值必要的信息
		 * 
		 */
		UCGameSDK.defaultSDK().pay(
				sgxx.getApplicationContext(),
				paymentInfo,// 充值信息
				new UCCallbackListener<OrderInfo>() {
					@Override
					public void callback(int statuscode, OrderInfo orderInfo) {
						// Only code 0 with a non-null order reaches the game: mOrderID is replaced
						// by the SDK's order ID before CHANNEL_PAY_COMPLETE is posted. Codes -500
						// and -10 are only logged.
						String texts = "";// 显示信息的新字符串。
						switch (statuscode) {

						case 0: // 订单支付提交成功。
							if (orderInfo != null) {
								texts += orderInfo.getOrderAmount() + ","//// 订单金额
										+ orderInfo.getOrderId() + ","// 订单号
										+ orderInfo.getPayWay();// 支付方式
								Log.d("UCGameSDK",
										"UCGameSDK调用支付下订单成功。支付回调信息＝"
												+ texts);
								
								mOrderID = orderInfo.getOrderId();

								Message smsg = new Message();
								smsg.what = CHANNEL_PAY_COMPLETE;
								CrazySpriteView.handler.sendMessage(smsg);								
							}
							break;
						case -500: // 用户退出充值界面
							texts += "UCGameSDK支付界面退出\n";// 显示信息的新字符串。
							Log.e("UCGameSDK", texts);
							break;
						case -10: // 未初始化
							texts += "UCGameSDK调用支付接口失败，未初始化\n";// 显示信息的新字符串。
							Log.e("UCGameSDK", texts);
							break;	
						default:
							break;
						}
					}
				});
		} catch (Exception e) {
			Log.e("UCGameSDK", "UCGameSDK支付接口调用异常", e);
		}
	}

	/**
	 * If the SDK is not ready yet, the login is deferred: initUCSdk(true) starts init, and its
	 * success callback calls this method again.
	 */
	public static void loginUCSdk()
	{
		if (mChannelSDKInit == false)
		{
			initUCSdk(true);
		}
		else 
		{
			/**
			 *是否由游戏测接管帐号的输入，true：由游戏自己输入登陆账号和密码
			 *如使用集成SDK UI登陆的此变量值填false即可
			 */
			boolean gameAccountEnable = false;

			try {
				/**
				 * 游戏接管账号输入时使用的游戏名称
				 */
				String gameAccountTitle = "汉末群雄";

				/**
				 * 登录使用的回调
				 */
				UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
					@Override
					public void callback(int code, String msg) {

						Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:code=" + code
								+ ",msg=" + msg);

						// 登陆成功，记录sid并通知游戏
						if (code == 0) {
							mChannelSDKLogin = true;
							mSid = UCGameSDK.defaultSDK().getSid();
							
							Message smsg = new Message();
							smsg.what = CHANNEL_LOGIN_COMPLETE;
							CrazySpriteView.handler.sendMessage(smsg);
						}
					}
				};

				// gameAccountEnable is fixed to false just above, so the SDK's own login UI is
				// used.
				if (gameAccountEnable) {
					/**
					 * 接管登陆帐号时使用的代理回调函数，游戏需要给SDK返回游戏登陆结果。
					 */

					IGameUserLogin gameUserLoginHook = new IGameUserLogin() {
						@Override
						public GameUserLoginResult process(String userName, String passWord) {
							GameUserLoginResult galr = new GameUserLoginResult();
							if (userName.equalsIgnoreCase(passWord)) {
								String sid = ucSdkSidFetch();
								if (sid.length() > 0) {
									galr.setLoginResult(0);
									galr.setSid(sid);
								} else {
									galr.setLoginResult(-203);
									galr.setSid("");
								}

							} else {
								galr.setLoginResult(-201);
							}
							return galr;
						}
					};
					
					UCGameSDK.defaultSDK().login(
							sgxx.getApplicationContext(),
							loginCallbackListener, gameUserLoginHook,
							gameAccountTitle);
				} else {
					UCGameSDK.defaultSDK().login(
							sgxx.getApplicationContext(),
							loginCallbackListener);
				}

			} catch (UCCallbackListenerNullException e) {
				e.printStackTrace();
			}
		}
	}

	private static String ucSdkSidFetch() 
	{
		return "";
	}
	
    /**
     * Handles the codes posted by this activity and by code outside this class: 1001 to 1003 are
     * audio log messages, 2001 stops both unzip threads, and the channel codes call the SDK
     * methods above. Every message is also passed on to ShowDialogHandler.
     */
    public static class AppHandler extends ShowDialogHandler
    {
        AppHandler(CrazySpriteActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case 1001:
            {
            	FenvitraAudioThread.log("music play succ:" + msg.obj);	
            }
        	break;
            case 1002:
            {
            	FenvitraAudioThread.log("music play fail:" + msg.obj);	
            }
        	break;
            case 1003:
            {
            	FenvitraAudioThread.log("sound play fail:" + msg.obj);	
            }
        	break;
            case 2001:
            {
            	// The first-install success markers are written only when the loading thread was
            	// still referenced, so a 2001 arriving after finish has cleared it writes no
            	// marker.
            	if (assertUnzipLoadingThr != null)
        		{
        			assertUnzipLoadingThr.shutdown();
        			assertUnzipLoadingThr.interrupt();
        			assertUnzipLoadingThr = null;
        			// Writing this marker also writes the high-version marker with the current
        			// version, so the next CheckPackMarkType returns Update.
        			PackMark.CreateFirstInstallAPKSuccessFile();
        		}
            	if (assertUnzipSplashThr != null)
        		{
        			assertUnzipSplashThr.shutdown();
        			assertUnzipSplashThr.interrupt();
        			assertUnzipSplashThr = null;
        		}
            }
            	break;
            case CHANNEL_INIT:
	        	initUCSdk(false);
	        	break;
	        case CHANNEL_LOGIN:
	        	ucNetworkAndInitUCGameSDK();
	        	break;
	        case CHANNEL_QUIT:
	        	quitUCSdk();
	        	break;
	        case CHANNEL_USER_CENTER:
	        	usercenterUCSdk();
	        	break;
	        case CHANNEL_PAY:
	        	// The order arguments come from the static fields set by ChannelPay.
	        	payUCSdk(mOrderID, mCustomInfo, mRoleName, mRoleID, mGrade, null, null, mMoney);
	        	break;
	        case CHANNEL_UPDATE_APK:
	        	onUpdateAPK();
	        	break;
            }
            // The base handler sees every message, including those already handled above.
            super.handleMessage(msg);
        }
    }
	
	/**
	 * "Repair" deletes every install and high-version marker, so checkSDDataVersion falls back to
	 * FristInstall and unzipFirstAsserts finds no pack0 marker and copies pack0 again. Both
	 * buttons end by telling the native side the repair step is over.
	 */
	private void showCheckDataDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("检测到上次游戏异常结束，如果此情况多次出现，建议修复数据后进入游戏");
        builder.setTitle("修复数据");
        builder.setPositiveButton("修复", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 清除标记文件后重新检测并拷贝资源
                packmark.deleteAllInstallMarkFile();
                packmark.deleteAllHighAPKMarkFile();
                
                checkSDDataVersion();
                unzipFirstAsserts();
                
                CrazySpriteLib.nativeNotifyRepairComplete();
            }
        });
        builder.setNegativeButton("进入",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 忽略异常，直接进入游戏
                CrazySpriteLib.nativeNotifyRepairComplete();
            }
        });
        builder.create().show();
	}
	
	/**
	 * Must run after szRootPath is final, because the mark type comes from files in that folder.
	 */
	private void checkSDDataVersion()
	{
		packmark.CheckPackMarkType();
	}
	
	/**
	 * Copies the pack0 assets unless the pack0 marker already holds the current APK version. The
	 * marker is recreated empty before the copy and only gets the version written afterwards by
	 * CreatePack0SuccessFile, and only when every file was written. A copy cut short or failed
	 * therefore leaves an empty marker, which reads as version 0 and forces a new copy on the
	 * next start. Returns true only when a copy was done.
	 */
	private boolean unzipFirstAsserts()
	{
    	// For example, a marker holding 12 while the APK version is 13 is deleted, recreated empty
    	// and the copy runs; a marker holding 13 returns false right away.
    	String fileName = szRootPath + File.separator + PackMark.pack0UnzipMarkFile;
    	File file = new File (fileName);
        if (file.exists()) 
		{
        	int version = packmark.GetPackMarkFileVersion(fileName);
        	if (version == packmark.GetAPKVersion()) // 版本一致，不需要拷贝pack
        	{
        		return false;
        	}
        	else
        	{
        		packmark.deleteFile(fileName);
        		packmark.createFile(fileName);
        	}
	    }
	    else
	    {
        	packmark.createFile(fileName);
        }
    	
    	String assetType = "pack0";
    	
    	// pack0 is copied under szResPath, so the asset pack0/CrazySprite/Media/rVersion.xml lands
    	// at szRootPath/rVersion.xml, which is the file CheckPackMarkType looks for. On a first
    	// start the check runs before this copy, so it sees no such file and returns FristInstall.
    	if (!_CopyAssets(assetType, szResPath + "/"))
    	{
    		return true;
    	}
    	
		PackMark.CreatePack0SuccessFile();
		return true;
	}
	
	/**
	 * Extracts or copies pack1 only for a first install or an upgraded APK; in any other case
	 * progress bar 0 is set straight to 100.
	 */
	public static void unzipSplashAsserts()
	{
		Log.i("unzip Splash Aeests Type :", packmark.GetMarkType().toString());
		int nLoadID = 0; // 进度条显示序号，0-进度条1, 1-进度条2, ...
		if (packmark.GetMarkType() != PackMark.MarkType.FristInstall &&
				packmark.GetMarkType() != PackMark.MarkType.APKHighVersionCopy)
		{
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
		}
		else
		{
	    	// A pack1 marker already holding the APK version is kept as it is; either way the
	    	// extraction below starts.
	    	if (sgxx.eAssetCopyType == EAssetsCopyType.EUnzipAssets)
	    	{
		    	// PACK 更新标记文件
		    	String fileName = sgxx.szRootPath + File.separator + PackMark.pack1UnzipMarkFile;  
		    	File file = new File (fileName);
		        if (file.exists()) 
				{
		        	int version = packmark.GetPackMarkFileVersion(fileName);
		        	if (version != packmark.GetAPKVersion())
		        	{
		        		packmark.deleteFile(fileName);
		        		packmark.createFile(fileName);
		        	}
			    }
			    else
			    {
		        	packmark.createFile(fileName);
		        }
		    	
		    	CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
		    	// The thread extracts pack1.zip from the APK into szResPath and is given the APK
		    	// version and the marker path.
		    	assertUnzipSplashThr = new UnzipAssets.UnzipAssetsThread(sgxx,"pack1.zip", szResPath, nLoadID);
		    	assertUnzipSplashThr.setPackMarkFileData(packmark.GetAPKVersion(), fileName);
				// When init fails the thread is not started, progress stays at 0 and the field
				// still refers to the unstarted thread.
				if (assertUnzipSplashThr.init())
				{
					// 开启解压文件线程
					assertUnzipSplashThr.start(); 
				}
	    	}
	    	else if (sgxx.eAssetCopyType == EAssetsCopyType.ECopyFoldors)
	    	{
				CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
	    		// In copy mode the work runs on the calling thread, and the bar is set to 100
	    		// whatever _CopyAssets returns.
	    		sgxx._CopyAssets("pack1", szResPath + "/");
	    		CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
	    	}
		}
	}
	
	/**
	 * Same flow as unzipSplashAsserts but for progress bar 1, the pack2 marker and
	 * CrazySprite.zip; this thread goes into assertUnzipLoadingThr, whose presence decides whether
	 * message 2001 writes the first-install success markers.
	 */
	public static void unzipSecondAsserts() throws IOException
	{
		Log.i("unzip Second Aeests Type :", packmark.GetMarkType().toString());
		int nLoadID = 1; // 进度条显示序号，0-进度条1, 1-进度条2, ...
		if (packmark.GetMarkType() != PackMark.MarkType.FristInstall &&
				packmark.GetMarkType() != PackMark.MarkType.APKHighVersionCopy)
		{
			CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
		}
		else
		{
	    	if (sgxx.eAssetCopyType == EAssetsCopyType.EUnzipAssets)
	    	{
		    	// PACK 更新标记文件
		    	String fileName = sgxx.szRootPath + File.separator + PackMark.pack2UnzipMarkFile;  
		    	File file = new File (fileName);
		        if (file.exists()) 
				{
		        	int version = packmark.GetPackMarkFileVersion(fileName);
		        	if (version != packmark.GetAPKVersion())
		        	{
		        		packmark.deleteFile(fileName);
		        		packmark.createFile(fileName);
		        	}
			    }
			    else
			    {
		        	packmark.createFile(fileName);
		        }
		    	
		    	CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
		    	assertUnzipLoadingThr = new UnzipAssets.UnzipAssetsThread(sgxx,"CrazySprite.zip", szResPath, nLoadID);
		    	assertUnzipLoadingThr.setPackMarkFileData(packmark.GetAPKVersion(), fileName);
				if (assertUnzipLoadingThr.init())
				{
					// 开启解压文件线程
					assertUnzipLoadingThr.start(); 
				}
	    	}
	    	else if (sgxx.eAssetCopyType == EAssetsCopyType.ECopyFoldors)
	    	{
	    		CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 0);
	    		sgxx._CopyAssets("CrazySprite", szResPath + "/");
	    		CrazySpriteLib.nativeSetUnzipPackProgress(nLoadID, 100);
	    	}
		}
	}
	
	/**
	 * Message 2001 and finish both stop these threads and set the fields back to null.
	 */
	public static UnzipAssets.UnzipAssetsThread assertUnzipLoadingThr = null;
	public static UnzipAssets.UnzipAssetsThread assertUnzipSplashThr = null;
	
	/**
	 * The worker threads are not joined; each is told to stop through its interrupt flag and the
	 * reference is dropped. The audio thread is stopped through a static flag.
	 */
	@Override
	public void finish ()
	{
		super.finish();
		
		System.out.println("===---------------GAME OVER---------------===");
		
		if (audiothr != null)
		{
			FenvitraAudioThread.SetInterrupt (true);
			audiothr = null;
		}
		
		if (assertUnzipLoadingThr != null)
		{
			assertUnzipLoadingThr.SetInterrupt(true);
			assertUnzipLoadingThr = null;
		}
		
		if (assertUnzipSplashThr != null)
		{
			assertUnzipSplashThr.SetInterrupt(true);
			assertUnzipSplashThr = null;
		}
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    
	    // 停止背景音乐
 	    if (audiothr != null)
 	    {
		    audiothr.onPause();
 	    }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    // 恢复背景音乐
	    if (audiothr != null)
 	    {
 	   audiothr.onResume();
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super runs first, and this method then reports every key as handled, whatever super
		// returned.
		super.onKeyDown(keyCode, event);
		
		// Only the music volume changes, and it is kept within 0 to getMusicMaxVol(). For example,
		// with a maximum of 15, volume 15 plus one stays 15.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			// 音量+
		    int vol = FenvitraAudioThread.dhmusicmg.getMusicVol();   
		    ++vol;                                                     
		    if(vol>FenvitraAudioThread.dhmusicmg.getMusicMaxVol())                      
		    {                                                          
		    	vol=FenvitraAudioThread.dhmusicmg.getMusicMaxVol();                     
		    }                                                          
		    FenvitraAudioThread.dhmusicmg.setMusicVol(vol);  
		    System.out.println("===---------------KEY DOWN VOL UP---------------===");
		}
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			// 音量-
		    int vol = FenvitraAudioThread.dhmusicmg.getMusicVol();  
		    --vol;   
		    if(vol<0)                          
		    {                                                          
		    	vol=0;                     
		    }                                                          
		    FenvitraAudioThread.dhmusicmg.setMusicVol(vol);     
		    System.out.println("===---------------KEY DOWN VOL Down---------------===");
		}
	
		return true; 
	}
	
	/**
	 * ECopyFoldors copies asset folders file by file through _CopyAssets on the calling thread;
	 * EUnzipAssets extracts zip assets on an UnzipAssetsThread.
	 */
	enum EAssetsCopyType{
		ECopyFoldors,
		EUnzipAssets,
	};
	/**
	 * 资源拷贝相关
	 */
	private void copyAssertsFolders()
	{
		File SDFile = android.os.Environment.getExternalStorageDirectory();  
    	String sdPath = SDFile.getAbsolutePath(); 
    	MyLog.setLogFile(sdPath + File.separator + "_sgxx_log_copyfile_cost.txt");
    	MyLog.append("-----------------------------------------------------");
    	MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
    	MyLog.append("-----------------------------------------------------");
    	MyLog.append("start copy");
    	MyLog.appendScond();
    	float starttime = MyLog.scond();
    	_CopyAssets("pack1", sdPath + "/");
    	float endtime = MyLog.scond();
    	float passTime = endtime - starttime;
    	MyLog.append("copy end");
    	MyLog.appendScond();
    	MyLog.append("copy need time = " + Float.toString(passTime));
    	MyLog.append("------------------------end-----------------------------");
    	MyLog.append("-----------------------------------------------------");
    	MyLog.append("start copy");
    	MyLog.appendScond();
    	starttime = MyLog.scond();
    	_CopyAssets("CrazySprite", sdPath + "/");
    	passTime = MyLog.scond() - starttime;
    	MyLog.append("copy end");
    	MyLog.appendScond();
    	MyLog.append("copy need time = " + Float.toString(passTime));
    	MyLog.append("------------------------end-----------------------------");
    	MyLog.close();
	}
	
	/**
	 * Counts and then extracts pack1.zip and CrazySprite.zip into the root of external storage,
	 * logging the time of each step; an IOException in any step skips the remaining steps.
	 */
	private void _testUnZipTime()
	{
		File SDFile = android.os.Environment.getExternalStorageDirectory();  
    	String sdPath = SDFile.getAbsolutePath(); 
    	MyLog.setLogFile(sdPath + File.separator + "_sgxx_log_unzip_cost.txt");
		try {
			MyLog.append("-----------------------------------------------------");
    		MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
			MyLog.append("start count");
    		MyLog.appendScond();
    		float starttime = MyLog.scond();
			int filecount = UnzipAssets.CountZipFiles(this, "pack1.zip", sdPath);
			MyLog.append("file count = " + Integer.toString(filecount));
			float endtime = MyLog.scond();
    		float passTime = endtime - starttime;
    		MyLog.append("cound end");
    		MyLog.appendScond();
    		MyLog.append("cound need time = " + Float.toString(passTime));
    		MyLog.append("start unzip");
    		MyLog.appendScond();
    		starttime = MyLog.scond();
			UnzipAssets.unZip(this, "pack1.zip", sdPath);
			passTime = MyLog.scond() - starttime;
			MyLog.append("unzip end");
    		MyLog.appendScond();
    		MyLog.append("unizp need time = " + Float.toString(passTime));
    		MyLog.append("--------------------- unzip pack1.zip success--------------------------------");
    		MyLog.append("-----------------------------------------------------");
    		MyLog.append("--------------------- unzip CrazySprite.zip start--------------------------------");
    		MyLog.append("start count");
    		MyLog.appendScond();
    		starttime = MyLog.scond();
			filecount = UnzipAssets.CountZipFiles(this, "CrazySprite.zip", sdPath);
			MyLog.append("file count = " + Integer.toString(filecount));
			passTime = MyLog.scond() - starttime;
    		MyLog.append("cound end");
    		MyLog.appendScond();
    		MyLog.append("cound need time = " + Float.toString(passTime));
    		MyLog.append("start unzip");
    		MyLog.appendScond();
    		starttime = MyLog.scond();
			UnzipAssets.unZip(this, "CrazySprite.zip",sdPath);
			passTime = MyLog.scond() - starttime;
			MyLog.append("unzip end");
    		MyLog.appendScond();
    		MyLog.append("unizp need time = " + Float.toString(passTime));
    		MyLog.append("--------------------- unzip CrazySprite.zip success--------------------------------");
    		MyLog.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Does the same timed pack1 and CrazySprite copies as copyAssertsFolders.
	 */
	private void _testCopyFileTime()
	{
		File SDFile = android.os.Environment.getExternalStorageDirectory();  
    	String sdPath = SDFile.getAbsolutePath(); 
    	MyLog.setLogFile(sdPath + File.separator + "_sgxx_log_copyfile_cost.txt");
		MyLog.append("-----------------------------------------------------");
    	MyLog.append("--------------------- unzip pack1.zip start--------------------------------");
    	MyLog.append("-----------------------------------------------------");
    	MyLog.append("start copy");
    	MyLog.appendScond();
    	float starttime = MyLog.scond();
    	_CopyAssets("pack1", sdPath + "/");
    	float endtime = MyLog.scond();
    	float passTime = endtime - starttime;
    	MyLog.append("copy end");
    	MyLog.appendScond();
    	MyLog.append("copy need time = " + Float.toString(passTime));
    	MyLog.append("------------------------end-----------------------------");
    	MyLog.append("-----------------------------------------------------");
    	MyLog.append("start copy");
    	MyLog.appendScond();
    	starttime = MyLog.scond();
    	_CopyAssets("CrazySprite", sdPath + "/");
    	passTime = MyLog.scond() - starttime;
    	MyLog.append("copy end");
    	MyLog.appendScond();
    	MyLog.append("copy need time = " + Float.toString(passTime));
    	MyLog.append("------------------------end-----------------------------");
    	MyLog.close();
	}
	
	// 递归拷贝assets目录：名字含"."的视为文件，否则视为子目录
	private boolean _CopyAssets(String assetDir, String dir) 
	{
	    // A failure on one entry sets the result to false, but the loop still copies the remaining
	    // entries.
	    boolean copied = true;
	    String[] files;
	    try {
	        files = this.getResources().getAssets().list(assetDir);
	    } catch (IOException e1) {  	
	        // If the asset folder cannot be listed, nothing is created and the call reports
	        // failure.
	        return false;
	    }
	    File outDir = new File(dir);

	    if (!outDir.exists()) 
	    {
	        outDir.mkdirs();
	    }
	    for (int i = 0; i < files.length; i++)
	    {
	        try {
	            String fileName = files[i];
	            if (fileName.contains(".")) 
	            {

	            	File outFile = new File(outDir, fileName);
		    	    // An existing output file is deleted first, so each copied file replaces the
		    	    // old one completely.
		    	    if (outFile.exists())
		    	    {
		    	        outFile.delete();
		    	    }
		    	    InputStream in = null;
		    	    // An empty assetDir means the asset root, where entry names are opened without
		    	    // a folder prefix.
		    	    if (assetDir.length() != 0) 
		    	    {
		    	        in = getAssets().open(assetDir + "/" + fileName);
		    	    } else {
		    	        in = getAssets().open(fileName);
		    	    }
		    	    FileOutputStream out = null;
		    	    try {
			    	    out = new FileOutputStream(outFile);

			    	    int len=0;
			    	    // The loop ends on the first read that returns 0 or less; -1 marks the end
			    	    // of the asset.
			    	    while((len = in.read(buf)) > 0)
			    	    {
			    	        out.write(buf,0,len);
			    	    }
		    	    } finally {
			    	    in.close();
			    	    if (out != null) out.close();
		    	    }
	            } 
	            else 
	            {
	                if (assetDir.length() == 0) 
	                {
	                	// Example: assetDir "pack1", dir "/x/" and an entry "ui" recurse as
	                	// ("pack1/ui", "/x/ui/"), while an entry "a.png" is copied to /x/a.png.
	                	copied &= _CopyAssets(fileName, dir + fileName + "/");
	                }else{
	                	copied &= _CopyAssets(assetDir + "/" + fileName, dir + fileName + "/");
	                }
	            }
	        }catch (Exception ex) {
	            ex.printStackTrace();
	            copied = false;
	        }
	    }
	    return copied;
	}
	
	/**
	 * Allocated in onCreate; _CopyAssets needs it to be set before it runs.
	 */
	byte[] buf = null;
	/**
	 * An instance field, so static code reaches it through sgxx.szRootPath and PackMark through
	 * owner.szRootPath.
	 */
	public String szRootPath = "";
	public static String szResPath = "";
	/**
	 * Both unzip methods check this field; the initial value selects extraction by background
	 * thread.
	 */
	EAssetsCopyType eAssetCopyType = EAssetsCopyType.EUnzipAssets;
	/**
	 * Keeps marker files in szRootPath, each of which stores the APK version as its first line. It
	 * uses them to decide what asset work a start needs and to record which steps have finished.
	 */
	static class PackMark
	{
		private static SanGuoXXApp owner;
		private static PackMark instance;
		private MarkType marktype;
		/**
		 * 0 means the version has not been read yet; a failed read leaves 0, so the next
		 * GetAPKVersion call tries again.
		 */
		public static int nAPKVersion;
		/*pack0新用户安装数据压缩包标记文件*/
		public static final String pack0UnzipMarkFile = "_sgxx_log_init_pack0.txt";
		/*pack1加载界面数据压缩包标记文件*/
		public static final String pack1UnzipMarkFile = "_sgxx_log_init_pack1.txt";
		/*pack2游戏世界数据压缩包标记文件*/
		public static final String pack2UnzipMarkFile = "_sgxx_log_init_pack2.txt";
		/*新用户安装资源解压成功标记文件*/
		public static final String packSuccessUnzipMarkFile = "_sgxx_log_init_success.txt";
		/*高版本APK覆盖后资源等待拷贝的标记列表*/
		public static final String highApkCopyWaitFilesMarkFile = "_sgxx_log_hapk_waits.txt";
		/*高版本APK覆盖后资源已经拷贝成功的标记列表*/
		public static final String highApkCopyOkFilesMarkFile = "_sgxx_log_hapk_oks.txt";
		/*高版本APK覆盖后已经拷贝成功的标记文件*/
		public static final String highApkCopySuccessMarkFile = "_sgxx_log_hapk_success.txt";
		/*数据版本文件*/
		public static final String versionFile = "rVersion.xml";
		
		
		/**  
		 * <p>资源拷贝标记类型枚举
		 * FristInstall 新用户安装
		 * APKHighVersionCopy APK版本升级后的资源拷贝方式
		 * Update 用户更新安装包后的资源拷贝方式
		 */  
		enum MarkType
		{
			FristInstall,			//全新安装
			APKHighVersionCopy,		//高版本APK覆盖后的资源拷贝处理方式
			Update,					//非全新安装的更新处理方式
		};
		
		/**
		 * instance and owner are static and refer to the last instance built. The static
		 * Create...SuccessFile methods depend on this constructor having run. Building an instance
		 * also clears the cached APK version.
		 */
		public PackMark(SanGuoXXApp sgxx)
		{
			instance = this;
			owner = sgxx;
			nAPKVersion = 0;
		}
		
		public MarkType GetMarkType()
		{
			return marktype;
		}
		
		/**
		 *
		 * 检测当前应用需要拷贝的资源类型,需要根据SD卡上的数据包和APK捆绑包比较决定。
		 */
		public void CheckPackMarkType()
		{
			// Decision order: with no rVersion.xml, the type is FristInstall and every marker is
			// deleted. If the success marker is missing, it is FristInstall. If the high-version
			// marker is missing or holds another version, it is APKHighVersionCopy. Otherwise it
			// stays Update. For example, a success marker present with a high-version marker of 12
			// against APK version 13 gives APKHighVersionCopy.
			marktype = MarkType.Update;

			File file = new File (owner.szRootPath + File.separator + versionFile);
	        if (!file.exists()) 
			{
	        	marktype = MarkType.FristInstall;
	        	deleteAllInstallMarkFile ();
	        	deleteAllHighAPKMarkFile ();
	        }
	        else
	        {
	        	/*首先，判断首安装资源包是否覆盖校验成功*/
	        	if (IsFirstInstallAPKSuccess () == false)
	        	{
	        		marktype = MarkType.FristInstall;
	        	}
	        	else //说明首安装没有问题
	        	{
	        		/*判断高版本APK覆盖后，资源包是否处理成功*/
	        		if (IsHighApkDataCopySuccess () == false)
	        		{
	        			marktype = MarkType.APKHighVersionCopy;
	        		}
	        	}
	        }
		}
		
		/*判断首安装文件是否成功*/
		public boolean IsFirstInstallAPKSuccess()
		{
			// Only the marker's existence is checked; its stored version is not compared.
			File file = new File (owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
			if (file.exists()) 
			{
				return true;
			}
			
			return false;
		}
		
		/**
		 * 标记pack0处理完成
		 */
		public static void CreatePack0SuccessFile()
		{
			try 
			{
				// The marker is deleted and recreated before writing, and the version goes in as
				// decimal text and a newline, for example "13\n", which GetPackMarkFileVersion
				// reads back as 13.
				instance.deleteFile(owner.szRootPath + File.separator + pack0UnzipMarkFile);
				instance.createFile(owner.szRootPath + File.separator + pack0UnzipMarkFile);
				
				File file = new File (owner.szRootPath + File.separator + pack0UnzipMarkFile);
			    if (file.exists()) 
				{
					BufferedWriter output = new BufferedWriter(new FileWriter(file));
					output.write(Integer.toString(instance.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * 标记首安装资源拷贝成功, 同时标记高版本也拷贝成功
		 */
		public static void CreateFirstInstallAPKSuccessFile()
		{
			// Writing both markers with the same version means a first install also counts as done
			// for the high-version check, so the next start goes straight to Update.
			try 
			{
				instance.deleteFile(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
				instance.createFile(owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
				
				File file = new File (owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
			    if (file.exists()) 
				{
					BufferedWriter output = new BufferedWriter(new FileWriter(file));
					output.write(Integer.toString(instance.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
				
			    
			    instance.deleteFile(owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile);
			    instance.createFile(owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile);
				
				File hapksucfile = new File (owner.szRootPath + File.separator + PackMark.highApkCopySuccessMarkFile);
			    if (hapksucfile.exists()) 
				{
					BufferedWriter output = new BufferedWriter(new FileWriter(hapksucfile));
					output.write(Integer.toString(instance.GetAPKVersion()));
					output.write("\n");
					output.close();
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
		
		/**
		 * 判断高版本APK覆盖后的资源拷贝是否成功
		 * @return false表示需要进行拷贝，true表示不需要拷贝。
		 */
		public boolean IsHighApkDataCopySuccess()
		{
			// A missing marker, or one whose version differs from the APK's, returns false and
			// asks for a copy.
			boolean isSDVersionAllready = false;
			String sucFilePath = owner.szRootPath + File.separator + highApkCopySuccessMarkFile;
			File file = new File (sucFilePath);
	        if (file.exists()) 
			{
				/*比较版本号*/
				if (GetAPKVersion() == GetPackMarkFileVersion(sucFilePath))
				{
					isSDVersionAllready = true;
				}
			}
			
			return isSDVersionAllready;
		}
		
		/**
		 * 删除所有的安装标记文件
		 */
		public void deleteAllInstallMarkFile()
		{
			
			deleteFile (owner.szRootPath + File.separator + pack0UnzipMarkFile);
			deleteFile (owner.szRootPath + File.separator + pack1UnzipMarkFile);
			deleteFile (owner.szRootPath + File.separator + pack2UnzipMarkFile);
			deleteFile (owner.szRootPath + File.separator + packSuccessUnzipMarkFile);
		}
		
		/**
		 * 删除所有高版本APK的标记文件
		 */
		public void deleteAllHighAPKMarkFile()
		{			
			deleteFile (owner.szRootPath + File.separator + highApkCopyOkFilesMarkFile);
			deleteFile (owner.szRootPath + File.separator + highApkCopyWaitFilesMarkFile);
			deleteFile (owner.szRootPath + File.separator + highApkCopySuccessMarkFile);
		}
		
		
		/**
		 * 删除指定的标记文件
		 * @param fullFilePath String文件全路径
		 */
		public void deleteFile(String fullFilePath)
		{
			// A missing file is not an error; there is simply nothing to delete.
			File file = new File (fullFilePath);
            if (file.exists()) 
			{
            	file.delete();
			}
		}
		
		/**
		 * 创建指定的标记文件
		 * @param fullFilePath String文件全路径
		 */
		public void createFile(String fullFilePath)
		{
			// An existing file is left as it is, content included, which is why callers delete a
			// marker first when they need it empty.
			File file = new File (fullFilePath);
	        if (!file.exists()) 
			{
	        	try {
	        		file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		
		public int GetAPKVersion()
		{
			// The version is read once from the assets and cached in a static field shared by
			// every PackMark instance.
			if (nAPKVersion == 0)
			{
				try {
					
					InputStream in = sgxx.getResources().getAssets().open("pack0/CrazySprite/Media/rVersion.xml");
					DataInputStream stream = new DataInputStream(in);
					// Takes the first line of the bundled rVersion.xml, splits it on double quotes
					// and parses the second piece, which is the text inside the first pair of
					// quotes; for example, a line <v n="13"> yields 13.
					nAPKVersion = Integer.valueOf(stream.readLine().split("\"")[1]);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return nAPKVersion;
		}
		
		/**
		 * 获取资源包标记文件的版本号
		 * @param fullFilePath String 文件全路径
		 * @return 返回版本号
		 */
		public int GetPackMarkFileVersion(String fullFilePath)
		{
			// A missing or unreadable file is caught as an IOException, and an empty file gives a
			// null line; both return 0. A first line that is not a plain integer throws
			// NumberFormatException, which this method does not catch.
			int packMarkVersion = 0;
			try {
				BufferedReader br = new BufferedReader(new FileReader(fullFilePath));
				String line = br.readLine(); 
				br.close();
				if(line != null)
				{ 
					packMarkVersion = Integer.valueOf(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return packMarkVersion;
		}
	}

	/**
	 * Set in onCreate; the static unzip methods and AppHandler all read the mark type through it.
	 */
	static PackMark packmark = null;
	/**
	 * Set in onCreate; finish sets it to null, and the pause and resume hooks skip it when it is
	 * null.
	 */
	public static FenvitraAudioThread audiothr = null;
}
