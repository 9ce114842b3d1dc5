/*
 * Fetches a key from the securities_sdk native library for a key-algorithm version, a server
 * protocol version, a video id, options and a device string. getKey first makes sure the library
 * is loaded through loadLibrary. loadLibrary tries the system library path, then the app's
 * nativeLibraryDir, then the per-package lib folder under /data/data, and records success in a
 * static flag. Any loading or linking failure is logged and becomes an empty key rather than an
 * exception.
 */
package com.sohu.valsaro.control.jni;

import android.annotation.SuppressLint;
import android.content.Context;

import com.valsaro.player.util.LogUtil;

import java.io.File;

@SuppressLint("NewApi")
public class DCHelper {
	private static String TAG = "DCHelper";
	/**
	 * Set once any load path succeeds; it is read and written only in loadLibrary, whose one
	 * caller is the class-synchronized getKey.
	 */
	private static boolean mLibraryLoaded = false; 
	/**************native method**************/
	private static native String nativeGetUidMD5String(String uid, String pid, String appkey, String key, String options, String donttouch6n, String extra);
    private static native String nativeGetKey(int major_key_version, int key_srv_version, String pid, String options,String m_ver, Context context);
	
	/*
     *@Param major_key_version: 密钥生成算法版本
     *@Param key_srv_version: 密钥服务器协议版本
     *@Param pid: 视频ID
     *@Param options: 其他参数
     *@Param m_ver: 手机型号_操作系统版本
     *return 密钥值，加载或调用失败时返回空串.
    */
	public synchronized static String getKey(Context context, int major_key_version, int key_srv_version, String pid, String options, String m_ver){
		String strKey = "";
		if( !loadLibrary(context) ){
			return strKey;
		}
		try{
			strKey = nativeGetKey(major_key_version, key_srv_version, pid, options, m_ver, context);
		} catch (UnsatisfiedLinkError e) {
			LogUtil.logThrowable(TAG, "getKey() nativeGetKey() error!", e);
		}
		return strKey;
	}
	
	private static boolean loadLibrary(Context context){
		if(!mLibraryLoaded){
			try{
				System.loadLibrary("securities_sdk");
				mLibraryLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				LogUtil.logThrowable(TAG, "loadLibrary() securities_sdk error!", e);
			}
			
			if(!mLibraryLoaded){
				// Placeholder path so the log line still shows something if reading the
				// application info throws before the real path is built.
				String strSoPath = "nativeLibraryDir/libsecurities_sdk.so";
				try {
					strSoPath = context.getApplicationInfo().nativeLibraryDir + File.separator + "libsecurities_sdk.so";
					System.load(strSoPath);
					mLibraryLoaded = true;
				} catch (Exception e) {
					LogUtil.logThrowable(TAG, "load() Exception! strSoPath:" + strSoPath, e);
				} catch (UnsatisfiedLinkError e) {
					LogUtil.logThrowable(TAG, "load() error! strSoPath:" + strSoPath, e);
				}
			}
			
			if(!mLibraryLoaded){
				// The last attempt uses the per-package lib directory built from the package name.
				String strSoPath = "/data/data/" + context.getPackageName() + "/lib/libsecurities_sdk.so";
				try {
					System.load(strSoPath);
					mLibraryLoaded = true;
				} catch (Exception e) {
					LogUtil.logThrowable(TAG, "load() Exception! strSoPath:" + strSoPath, e);
				} catch (UnsatisfiedLinkError e) {
					LogUtil.logThrowable(TAG, "load() error! strSoPath:" + strSoPath, e);
				}
			}
			
			return mLibraryLoaded;
		}
		// Once loaded, later calls skip all three attempts.
		return true;
	}
}
