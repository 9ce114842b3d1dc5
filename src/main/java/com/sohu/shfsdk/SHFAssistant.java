/*
 * Deploys the bundled html.zip asset into the app's web resource folder and connects a KCWebView
 * to a JavaScript bridge. init or initAsyn must run before any deployment method, because they set
 * the static mWebpath and the flag path that the copy, unzip and version check all read. The asset
 * is copied and unzipped when the flag file is missing or when shouldReDeploy finds that the
 * manifest inside html.zip and the deployed manifest call for it. Each instance wraps one web view
 * and its own KCJSBridge, registers "platform" when built, and turns relative URLs into file URLs
 * under the resource root. The static call, callback and register helpers pass straight through to
 * KCJSBridge.
 */
package com.sohu.shfsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sohu.shf.bridge.KCClass;
import com.sohu.shf.browser.KCJSBridge;
import com.sohu.shf.c.KCManifest;
import com.sohu.shf.c.KCManifestReader;
import com.sohu.shf.log.KCLog;
import com.sohu.shf.util.KCAssetTool;
import com.sohu.shf.util.KCTaskExecutor;
import com.sohu.shf.util.KCUtilFile;
import com.sohu.shf.webview.KCWebPath;
import com.sohu.shf.webview.KCWebView;
import com.sohu.shfsdk.api.KCPlatform;
import com.sohu.shfsdk.util.KCXZip;
import com.sohu.shfsdk.util.VersionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class SHFAssistant {
	
	/**
	 * Marker file under the web root, set by init or initAsyn; the deployment checks treat its
	 * existence as proof that an earlier copy finished.
	 */
	static String mCopySuccessFileFlag = null;
	
	/**
	 * Shared by every static deployment method and null until init or initAsyn runs, so those
	 * methods must not be called earlier.
	 */
	private static KCWebPath mWebpath = null;
	
	protected KCWebView mWebView = null;
	
	private KCJSBridge mJSBridge = null;
	
	
	public SHFAssistant(Context aContext, KCWebView aWebView) {
		mWebView = aWebView;
		// One bridge per assistant; destroy releases it.
		mJSBridge = new KCJSBridge(mWebView);
		//Default to regist module for platform
		registClass("platform", KCPlatform.class);
	}
	
	public static void callJS(KCWebView aWebView, String aScript) {
		KCJSBridge.callJS(aWebView, aScript);
	}
	
	public static void callJSFunctionOnMainThread(KCWebView aWebView, String aFunctionName, String aArgsJsonString){
		KCJSBridge.callJSFunctionOnMainThread(aWebView, aFunctionName, aArgsJsonString);
	}

	public static void callJSOnMainThread(KCWebView aWebView, String aScript) {
		KCJSBridge.callJSOnMainThread(aWebView, aScript);
	}

	public static void callbackJS(KCWebView aWebView, String aCb) {
		KCJSBridge.callbackJS(aWebView, aCb);
	}

	public static void callbackJS(KCWebView aWebView, String aCb, String aJsonString) {
		KCJSBridge.callbackJS(aWebView, aCb, aJsonString);
	}
	
	public static void callbackJS(KCWebView aWebView, String aCb, JSONArray aJsonArray) {
	    KCJSBridge.callbackJS(aWebView, aCb, aJsonArray);
	}

	public static void callbackJS(KCWebView aWebView, String aCb, JSONObject aJson) {
		KCJSBridge.callbackJS(aWebView, aCb, aJson);
	}
	
	/**
	 * Recursive: each subfolder is cleared before its own age test, and the result counts files
	 * and folders alike. A null or non-directory argument returns 0, and an exception stops the
	 * walk but keeps the count reached so far.
	 */
	static int clearCacheFolder(File dir, long cutoffTime) {
	    int deletedFiles = 0;
	    if (dir!= null && dir.isDirectory()) {
	        try {
	            for (File child:dir.listFiles()) {
	                if (child.isDirectory()) {
	                    deletedFiles += clearCacheFolder(child, cutoffTime);
	                }
	                // Anything last modified before the cutoff is deleted. Subfolders are cleared
	                // first, so a folder emptied here can then be removed too, and it adds to the count.
	                if (child.lastModified() < cutoffTime) {
	                    if (child.delete()) {
	                        deletedFiles++;
	                    }
	                }
	            }
	        }
	        catch(Exception e) {
	            e.printStackTrace();
	        }
	    }
	    return deletedFiles;
	}
	
	public static void clearCacheFolder(final Context aContext) {
			
        KCTaskExecutor.executeTask(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the executor thread, so the caller returns before anything is deleted.
				final File cacheDir = new File(aContext.getFilesDir().getAbsolutePath() + "/html/cache/webimages");
		 
		        // With the cutoff at the current moment, any entry modified before the call is
		        // removed, which in practice empties the folder.
		        final long cutoffTime = System.currentTimeMillis();
		        
		        int numDeletedFiles = clearCacheFolder(cacheDir, cutoffTime);
		        KCLog.d("SHFAssistant.clearCacheFolder clearNum:" + numDeletedFiles);
			}
		});
	}
	
	/**
	 * Gives html.zip to KCAssetTool.copyDir with the resource root as target, without unzipping
	 * it. The flag file is created only if no IOException is thrown.
	 */
	private static void copyAssetHtmlDir(Context aContext) {
		KCAssetTool assetTool = new KCAssetTool(aContext);
		
		try {
			assetTool.copyDir("html.zip", mWebpath.getResRootPath());
			File copySuccessFile = new File(mCopySuccessFileFlag);
			copySuccessFile.createNewFile();
			
			KCLog.d("SHFAssistant.init: h5 model copy end...");
			
		} catch (IOException e) {
			KCLog.d("SHFAssistant.init: h5 model copy failed...");
			e.printStackTrace();
		}
	}
	
	static void copyAssetHtmlZipFile(Context aContext) {
		KCAssetTool assetTool = new KCAssetTool(aContext);
		
		try {
			
			File destHtmlRootFile = new File(mWebpath.getResRootPath());
			// The old root is deleted and then recreated, so files from an earlier deployment do
			// not linger beside the new ones.
			KCUtilFile.deleteRecyle(destHtmlRootFile);
			assetTool.createDir(destHtmlRootFile);
			
			assetTool.copyAssetFile("html.zip", mWebpath.getResRootPath() + "/html.zip");
			// Reached only when the copy succeeds; on IOException the flag stays absent, so the
			// next init tries again.
			File copySuccessFile = new File(mCopySuccessFileFlag);
			copySuccessFile.createNewFile();

			KCLog.d("SHFAssistant.init: h5 model copy end...");
			
			// Extracts into the same root, and the zip is removed afterwards.
			unZipH5Model(mWebpath.getResRootPath() + "/html.zip", mWebpath.getResRootPath());
		} catch (IOException e) {
			KCLog.d("SHFAssistant.init: h5 model copy failed...");
			e.printStackTrace();
		}
	}
	
	public static void init(Context aContext) {
    	mWebpath = new KCWebPath(aContext);
    	mCopySuccessFileFlag = mWebpath.getRootPath() + "/ok.txt";
    	KCLog.d("SHFAssistant.init: mCopySuccessFileFlag path=" + mCopySuccessFileFlag);
    	File file = new File(mCopySuccessFileFlag);
    	// Because of short-circuit evaluation, shouldReDeploy, which opens the asset zip, runs
    	// only when the flag already exists.
    	if (!file.exists()||shouldReDeploy(aContext)) {
    		KCLog.d("SHFAssistant.init: h5 model not exist, start to copy from asset");
    		copyAssetHtmlZipFile(aContext);
        }
    	else {
    		KCLog.d("SHFAssistant.init: h5 model exist, refuse copy");
    	}
	}
	
	/**
	 * The paths are set synchronously, but the check and copy run on the executor, so callers must
	 * not assume the files exist when this returns.
	 */
	public static void initAsyn(final Context aContext) {
    	mWebpath = new KCWebPath(aContext);
    	mCopySuccessFileFlag = mWebpath.getRootPath() + "/ok.txt";
    	KCLog.d("SHFAssistant.init: mCopySuccessFileFlag path=" + mCopySuccessFileFlag);
    	KCTaskExecutor.executeTask(new Runnable() {
			
			@Override
			public void run() {
				File file = new File(mCopySuccessFileFlag);
		    	if (!file.exists()||shouldReDeploy(aContext)) {
		    		KCLog.d("SHFAssistant.init: h5 model not exist, start to copy from asset");
		    		copyAssetHtmlZipFile(aContext);
		        }
		    	else {
		    		KCLog.d("SHFAssistant.init: h5 model exist, refuse copy");
		    	}		
			}
		});
	}

	public static boolean registClass(String aObj, Class  aClass) {
		return KCJSBridge.registClass(aObj, aClass);
	}

	public static void removeClass(String aObj) {
		KCJSBridge.removeClass(aObj);
	}
	
	/**
	 * Returns true on a missing or unreadable deployed manifest, on an IOException from the asset,
	 * or when compareVersion(bundled, deployed) is positive. It returns false when they are equal.
	 * When the deployed version is newer, it redeploys only if that manifest's minAppVersion
	 * compares above the installed versionName. For example, minAppVersion 2.0 against an app at
	 * 1.5 gives true, while an app at 2.1 gives false.
	 */
	public static boolean shouldReDeploy(Context context) {
		String currentH5Version = "0";
		KCManifest manifest = null;
        ZipInputStream zipInputStream = null;
        try {
            zipInputStream = new ZipInputStream(context.getAssets().open("html.zip"));
            ZipEntry zipEntry;
            // The loop stops on the "manifest" entry, leaving the stream positioned at its data.
            // If there is no such entry, zipEntry ends null and the bundled version stays "0".
            while ((zipEntry = zipInputStream.getNextEntry())!=null) {
                if (zipEntry.getName().equals("manifest")) {
                	break;
                }
            }
            if (zipEntry != null) {
                currentH5Version = KCManifestReader.read(zipInputStream).getVersion();
            }
			try {
				// Unlike the asset zip, failures here are swallowed; the null manifest left behind
				// then forces a redeploy.
				String manifestFileName = mWebpath.getResRootPath() + "/" + "manifest";
				try (FileInputStream fileInputStream = new FileInputStream(manifestFileName)) {
					manifest = KCManifestReader.read(fileInputStream);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            if (manifest == null) {
                //认为需要替换
                return true;
            }
            int resultOfCurrentLocalH5VsOutterH5 = VersionUtils.compareVersion(currentH5Version, manifest.getVersion());
            if (resultOfCurrentLocalH5VsOutterH5 == 0) {
            	return false;
            }else if(resultOfCurrentLocalH5VsOutterH5 > 0){
            	//APP一定是最新的
            	return true;
            }
            String minAppVersionForOutterH5 = manifest.getMinAppVersion();
            if (!TextUtils.isEmpty(minAppVersionForOutterH5)) {
                //默认为当前App版本
                String currentLocalAppVersion = "0";
                try {
                    // If the package lookup fails, the version stays "0".
                    currentLocalAppVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                }
                int resultOfCurrentLocalH5VsLocalApp = VersionUtils.compareVersion(minAppVersionForOutterH5, currentLocalAppVersion);
                if (resultOfCurrentLocalH5VsLocalApp > 0) {
                	//本地app不支持当前的h5，以app为准(理论不可能发生，发生了说明配置不对)
                	return true;
                }
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        } finally {
            // Closes the asset stream on every return path, including the early returns above.
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (Exception s) { }
            }
        }
    }
	
	/**
	 * Any exception from the extraction is logged and swallowed, and the zip is deleted only after
	 * UnZipFolder returns normally.
	 */
	private static void unZipH5Model(String aZipFile, String aUnZipFile) {
		try {
			
			KCLog.d("SHFAssistant.unZipH5Model: h5 model unzip start...");
		
	 		KCXZip.UnZipFolder(aZipFile, aUnZipFile);
	 	    
	 		KCLog.d("SHFAssistant.unZipH5Model: h5 model unzip end...");
	 		
	 	    File zipFile = new File(aZipFile);
	 	    zipFile.delete();
	 	    
	 	    KCLog.d("SHFAssistant.unZipH5Model: h5 model zip file is deleted...");
	 	    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void destroy() {

		// Only the bridge is released; the web view itself is left to its owner.
		mJSBridge.destroy();
	}
	
	public String getResRootPath() {

		// Reads the path from this instance's web view, not from the static mWebpath.
		return mWebView.getWebPath().getResRootPath();
	}
	
	public KCWebView getWebView() {
		
		return mWebView;
	}
	
	public void loadUrl(String aUrl) {
		
		KCLog.d("SHFAssistant.loadUrl aUrl>>>" + aUrl);
		// A null web view or an empty URL loads nothing.
		if (mWebView != null&&!TextUtils.isEmpty(aUrl)) {
			
			boolean isFullPageUrl = aUrl.startsWith("http://") || aUrl.startsWith("https://") ||aUrl.startsWith("file://");
			if (!isFullPageUrl) {
				aUrl = "file://" + mWebView.getWebPath().getResRootPath() + "/" + aUrl;
				KCLog.d("SHFAssistant.loadUrl aUrl is a relative path,after handle aUrl>>>" + aUrl);
			}else {
				KCLog.d("SHFAssistant.loadUrl aUrl can be loaded directly");
			}
			mWebView.loadUrlExt(aUrl);
		}
	}
	
	public boolean registClass(KCClass aClass) {
		
		// Registers an object that implements KCClass through the static bridge method, not this
		// instance's bridge.
		return KCJSBridge.registClass(aClass);
	}
	
	/**
	 * 不推荐使用该方法
	 * 更好的选择是使用
	 * {@link #registClass(String, Class)}或者
	 * {@link #registClass(KCClass)},实现KCClass接口。
	 */
	public boolean registJSBridgeClient(Class aClass) {
		
		// Unlike the static registrations, this goes to the bridge of this instance.
		return mJSBridge.registJSBridgeClient(aClass);
	}

}
