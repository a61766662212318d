/*
 * Bridges the Lua game to CyggSDK and to a few device queries, all through static methods. init
 * must run first, since it stores the activity that the threaded and system-service calls use.
 * Login, help and payment calls are posted to the UI thread, and their outcomes are sent back to
 * Lua global functions on the GL thread through Cocos2dxLuaJavaBridge. Login and payment state
 * live in static fields shared between calls. A separate path extracts the expansion OBB archive
 * on a worker thread and reports a status code to Lua.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.allemex.cygg.CyggSDK;
import com.allemex.cygg.bean.ProductInfo;
import com.allemex.cygg.bean.RoleInfo;
import com.allemex.cygg.bean.UserInfo;
import com.allemex.cygg.struct.callback.Callback;
import com.allemex.cygg.struct.callback.Callback1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class SDKCenter {

	/**
	 * Holds extrasParams split on '-'; only its first element is sent to the SDK, as pcid.
	 */
	public static String[] m_extrasParams = new String[0];

	public static int s_channelid=10151;
	public static String s_name = "";
	public static String s_loginToken = "";
	public static int s_initResult=0;
	public static String s_extrasParams="";
	public static String s_uid = "";
	public static String s_other = "";
	public static boolean s_isInit = false;
	public static AppActivity  s_activity;
	public static ProductInfo info;
    public static RoleInfo rInfo;
    public static JSONObject payExtra;
	
	static void setUserInfo(String sname, String sloginToken, String suid, String product_name, String product_id, String price,
			String currency, String coinName, String coinRatio, String serverID, String serverName, String roleLevel,
			String roleID, String roleName, String productKey, String order_id, String ext, boolean ifPaid,
			String strCmType, String strCmCode, String uid, String loginToken, String serverkey) {
	}
	
	/**
	 * Repeat calls return early. s_initResult is set to 1 before the SDK answers, and the init
	 * callbacks only log, so Lua learns nothing from here.
	 */
	static void init(final AppActivity pActivity) {  
		if(s_isInit)
		{
			return;
		}
		s_isInit = true;
		s_initResult = 1;
		s_activity = pActivity;
		CyggSDK.getInstance().toggleServer(false);
		CyggSDK.getInstance().initializeSdk(s_activity, 101, "YOUR_API_KEY",new Callback() {
			@Override
			public void success() {
				System.out.println("SDKCenter初始化成功");
			}
			@Override
			public void failed(String errorMessage) {
				System.out.println("SDKCenter初始化失败" + errorMessage);
			}
		});
	}
	
	
	static void auth() {
		// Reports "0" to SDKCenter_onInitEnd without waiting for the SDK's init callback.
		s_activity.runOnGLThread(new Runnable() {
	    	@Override
			public void run() {
	    		System.out.println("SDKCenter授权成功");
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onInitEnd", "0");
			}
		});  
	}
	
	/**
	 * Returns a new random value on each call, so it does not identify a device across calls.
	 * The hyphens are removed; substring(8) drops the first 8 of the 32 hex characters, leaving
	 * 24.
	 */
	static String getDeviceCode() {  
		String uniqueID = UUID.randomUUID().toString();
		uniqueID = uniqueID.replaceAll("-", "");
		return uniqueID.substring(8);
	}
	
	static int getChannelID() {  
		return s_channelid;
	}
	
	static int getSDKType() {  
		return 2;
	}
	
	static void showSplash() {

	}
	
	static void exit() {
		
	}
	
	static void showLoginUI() {
		s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// SDK UI calls are made on the UI thread; the login outcome is reported to Lua, on the
				// GL thread, as SDKCenter_onLoginResult or SDKCenter_onLogout.
				CyggSDK.getInstance().autoLogin(new Callback1<UserInfo>() {
					@Override
					public void success(UserInfo data) {
						// The uid and token are stored before the GL runnable is posted, so getUId
						// and getLoginToken return them when SDKCenter_onLoginResult runs.
						SDKCenter.s_uid = String.valueOf(data.getUid());
						s_loginToken = String.valueOf(data.getToken());
						System.out.println("SDKCenter登录成功");
						s_activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onLoginResult", "0");
							}
						});
					}
					@Override
					public void failed(String errorMessage) {
						// A failed login is reported to Lua as a logout.
						System.out.println("SDKCenter登录失败" + errorMessage);
						s_activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onLogout", "0");
							}
						});

					}
				});
			}
		});

	}

	static void showPersonCenter() {
		s_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("SDKCenter会员中心");
				CyggSDK.getInstance().help();		
			}
		});
	}
	
	static void logout() {
	}
	
	static String getUserName() {
		return s_name;
	}
	
	static String getLoginToken() {
		return s_loginToken;
	}
	
	static String getUId() {
		return s_uid;
	}
	
	static String getOther() {
		return s_other;
	}

	static boolean getChannelisShowExitDialog() {
		return false;
	}
	
	/**
	 * Of the parameters, only the product name, ID and price, the role ID and name, the server ID
	 * and name, and extrasParams reach the SDK request.
	 */
	static void payForProduct(String serverId, String serverName, String roleName, String roleId, String levelMin, String levelMax, String vipMin, String vipMax, 
								String orderId, String productName, int productCount, float price, String productKey, String extrasParams,
								String roleLevel, String package_, String productId)
	{
		s_extrasParams = extrasParams;
		// For example, "abc-12" gives m_extrasParams ["abc", "12"] and payExtra {"pcid":"abc"}.
		m_extrasParams = s_extrasParams.split("-");
		payExtra = JSONObject.parseObject("{"+"\"pcid\":"+ "\"" + m_extrasParams[0] +"\"" + "}");
		info = new ProductInfo();
		info.setProductName(productName);
		info.setProductId(productId);
		// The amount is the float's string form, for example 4.99f gives "4.99", and the currency
		// is fixed to USD.
		info.setAmount(Float.toString(price));
		info.setCurrency("USD");
		rInfo = new RoleInfo();
		rInfo.setRoleId(roleId);
		rInfo.setServerId(serverId);
		rInfo.setRoleName(roleName);
		rInfo.setServerName(serverName);
		System.out.println("SDKCenter_setProductName()" + productName);
		System.out.println("SDKCenter_setProductId()" + productId);
		System.out.println("SDKCenter_setAmount" + price);
		System.out.println("SDKCenter_setRoleId()" + roleId);
		System.out.println("SDKCenter_setServerId()" + serverId);
		System.out.println("SDKCenter_setRoleName()" + roleName);
		System.out.println("SDKCenter_setServerName()" + serverName);
		
		// The runnable reads the static info, rInfo and payExtra when it runs, not when it is
		// posted.
		s_activity.runOnUiThread(new Runnable() {  
			@Override
			public void run() {  
				CyggSDK.getInstance().pay(info, rInfo, new JSONObject(payExtra), new Callback() {
					@Override
					public void success() {
						System.out.println("SDKCenter支付成功");
						// With extras "abc-12", Lua receives ",,abc-12". Only a success notifies
						// Lua; a failure is just logged.
						final String payResult = ",," + s_extrasParams;
						s_activity.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onPayResult", payResult);
							}
						});
					}
					@Override
					public void failed(String errorMessage) {
						System.out.println("SDKCenter支付失败" + errorMessage);
					}
				});
			}
        }); 
	}
	
	/**
	 * Returns 1 only when the active network is Wi-Fi, and 0 when there is no active network or it
	 * is any other type.
	 */
	static int getNetType() {
		ConnectivityManager  connManager = (ConnectivityManager) s_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if(info == null)
			return 0;
		
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return 1;
		else
			return 0;	
	}
	
	 /**
	  * For example, zh_TW gives "tw", zh_CN gives "cn", and en_US gives "en". Chinese with any
	  * country other than CN, including none, gives "tw".
	  */
	 public static String getLocalLanguage() {
	        String countryName = Locale.getDefault().getCountry();
	        String languageName = Locale.getDefault().getLanguage();
	        if (languageName.compareTo("zh") == 0 && countryName.compareTo("CN") != 0) {
	            return "tw";
	        }else if(languageName.compareTo("zh") == 0){
	            return "cn";
	        }else{
	            return languageName;
	        }
	    }

	private static String mObbCode;

	/**
	 * Builds <external storage>/Android/obb/<package>/main.<versionCode>.<package>.obb. For
	 * package p at version 7 that ends in p/main.7.p.obb. Returns null only when the package
	 * lookup throws.
	 */
	public static String getObbFilePath(Context context) {  
		try {  
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/obb/" + 
					context.getPackageName() + File.separator + "main." + pinfo.versionCode + "." + context.getPackageName() + ".obb";  
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();  
		} 
		return null;  
	}
	
	/**
	 * Reports one status code to SDKCenter_onFinishedDecomObb: "0" means extracted, "1" no path
	 * could be built, "2" the OBB file is missing, and "3" an I/O error during extraction.
	 */
	public static void unZipObb(String outputPath) {
		System.out.println("SDKCenter_unZipObb_0");
		mObbCode = "0";
		final String obbFilePath = getObbFilePath(s_activity);
		if(obbFilePath == null) {
			mObbCode = "1";
			System.out.println("SDKCenter_unZipObb_1");
		} else {
			final File obbFile = new File(obbFilePath);
			if(!obbFile.exists()){
				mObbCode = "2";
				System.out.println("SDKCenter_unZipObb_2");
			} else { 
				final File outputFolder = new File(outputPath);
				if(!outputFolder.exists()){
					outputFolder.mkdirs();
				}
				// Extraction runs on its own thread so the calling thread is not blocked. The
				// return below stops the synchronous report from also firing.
				new Thread(new Runnable(){ 
					@Override
					public void run() {
						try {
							 System.out.println("SDKCenter_try");
	        				 unZip(obbFile, outputFolder.getAbsolutePath());
						} catch (IOException e) {
							e.printStackTrace();
							// The code is written on the worker thread and read on the GL thread
							// after the runnable is posted.
							mObbCode = "3";
							System.out.println("SDKCenter_unZipObb_3");
						}
						s_activity.runOnGLThread(new Runnable() {
					    	@Override
							public void run() {
					    		System.out.println("SDKCenter_mObbCode: " + mObbCode);
								Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", mObbCode);
							}
						});  
					}
                }).start();
				return;
			}
		}
		// Copied into a final local so the anonymous runnable can capture it.
		final String retCode = mObbCode;
		s_activity.runOnGLThread(new Runnable() {
	    	@Override
			public void run() {
	    		System.out.println("SDKCenter_mObbCode: " + retCode);
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("SDKCenter_onFinishedDecomObb", retCode);
			}
		});  
	}
	
	private static void unZip(File zipFile, String folderPath) throws IOException {  
        createDirectoryIfNeeded(folderPath);
        // The trailing separator keeps a sibling such as "out2" from passing a prefix check
        // against "out".
        String canonicalFolder = new File(folderPath).getCanonicalPath() + File.separator;
        ZipInputStream zipStream = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry = null;  
            while ((entry = zipStream.getNextEntry()) != null) {  
                String entryName = entry.getName();  
                if (entry.isDirectory()) {  
                    // Drops the trailing '/' that directory entry names end with.
                    entryName = entryName.substring(0, entryName.length() - 1);
                    File folder = new File(folderPath + File.separator + entryName);  
                    // skip entries that would land outside the target folder
                    if (!folder.getCanonicalPath().startsWith(canonicalFolder)) {
                        continue;
                    }
                    folder.mkdirs();  
                } else {  
                    File file = new File(folderPath + File.separator + entryName);  
                    // skip entries that would land outside the target folder
                    if (!file.getCanonicalPath().startsWith(canonicalFolder)) {
                        continue;
                    }
                    createDirectoryIfNeeded(file.getParent());
                    file.createNewFile();  
                    // Opening the stream truncates a file that already exists, so an earlier
                    // extraction is overwritten.
                    FileOutputStream fileOutputStream = new FileOutputStream(file);    
                    try {
                        int len;  
                        byte[] buf = new byte[1024];  
                        // ZipInputStream.read returns -1 at the end of the current entry, not the
                        // archive, so each entry is copied on its own.
                        while ((len = zipStream.read(buf)) != -1) {  
                            fileOutputStream.write(buf, 0, len);  
                            fileOutputStream.flush();  
                        } 
                    } finally {
                        fileOutputStream.close();  
                    }
                } 
            } 
        } finally {
            zipStream.close();  
        }
	}
	
	/**
	 * Returns the name it was given, so callers can use the call inline.
	 */
	public static String createDirectoryIfNeeded(final String directoryName) {
        File storageDirectory = new File(directoryName);
        if (!storageDirectory.exists() || !storageDirectory.isDirectory()) {
             storageDirectory.mkdirs();
        }
        return directoryName;
   }
}
