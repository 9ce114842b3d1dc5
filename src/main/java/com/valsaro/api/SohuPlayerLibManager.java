/*
 * Static front end to PlayerLibManager for installing and loading the player's native libraries.
 * initSohuPlayer keeps the PlayerLibManager singleton and gives it a LibLoadCallback whose Handler
 * turns message codes into SohuPlayerLibLoadListener callbacks. The caller then answers a download
 * request through onDownloadLibComfirm or stops it with cancelDownloadLib. Both drop the stored
 * manager when the download is declined or cancelled. The query and path-setting methods go
 * straight to PlayerLibManager.getInstance() and do not depend on initSohuPlayer.
 */
package com.valsaro.api;

import android.os.Handler;
import android.os.Message;

import com.valsaro.player.playerlib.LibLoadCallback;
import com.valsaro.player.playerlib.PlayerLibManager;
import com.valsaro.player.util.LogUtil;

public class SohuPlayerLibManager {

	public static final String TAG = "SohuPlayerLibManager";
	
	/*******************************************************
	 * 播放器so库管理，支持库路径的设置
	 *******************************************************/
	
	private static PlayerLibManager mSohuPlayerlibManager;

	public static void initSohuPlayer(final SohuPlayerLibLoadListener listener) {
		LogUtil.info(TAG, "initSohuPlayer");
		mSohuPlayerlibManager = PlayerLibManager.getInstance();
        // The no-argument Handler binds to the calling thread's Looper, so initSohuPlayer needs a
        // thread with a Looper, and every listener callback runs on that thread.
        mSohuPlayerlibManager.init(new LibLoadCallback(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				LogUtil.info(TAG, "initSohuPlayer handleMessage msg=" + msg.what);
				switch (msg.what){
				// Codes: 1 asks for download, 2 download complete, 3 progress with a ProgressInfo
				// in obj, 4 failure, 5 load result with an arg1 of 1 passed as true, 6 cancelled.
				case 1:
					if (listener != null) {
						listener.onAskForDownload();
					}
					break;
				case 2:
					if (listener != null) {
						listener.onDownloadComplete();
					}
					break;
				case 3:
					LibLoadCallback.ProgressInfo progressInfo = (LibLoadCallback.ProgressInfo) msg.obj;
					if (listener != null && progressInfo != null) {
						listener.onProgressUpdate(progressInfo.downloaded, progressInfo.total);
					}
					break;
				case 4:
					if (listener != null) {
						listener.onFailed();
					}
					break;
				case 5:
					if (listener != null) {
						listener.onLoadResult(msg.arg1 == 1);
					}
					break;
				case 6:
					if (listener != null) {
						listener.onDownloadCancel();
					}
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
        }));
	}
	
	public static void onDownloadLibComfirm(boolean agree){
		LogUtil.info(TAG, "onDownloadLibComfirm");
		if(mSohuPlayerlibManager != null)
			mSohuPlayerlibManager.confirmDownload(agree);
        // Declining drops the stored manager, so later confirm or cancel calls do nothing until
        // initSohuPlayer runs again.
        if (!agree) {
            mSohuPlayerlibManager = null;
        }
	}

	public static void cancelDownloadLib() {
		LogUtil.info(TAG, "cancelDownloadLib");
		if (mSohuPlayerlibManager != null) {
			mSohuPlayerlibManager.cancel();
			mSohuPlayerlibManager = null;
		}
	}
	
	public static boolean isNeedDownLoadSo() {
		LogUtil.info(TAG, "isNeedDownLoadSo");
		return !PlayerLibManager.getInstance().isLibInstalled();
	}

	public static boolean isSupportSohuPlayer() {
		LogUtil.info(TAG, "isSupportSohuPlayer");
		return PlayerLibManager.getInstance().isSupported();
	}
	
	public static void setMylibPath(String mylibSoPath, String cpu) {
        LogUtil.info(TAG,"setMylibPath, path = "+mylibSoPath + "; fileName=" + cpu);
        PlayerLibManager.getInstance().setLibPath(mylibSoPath, cpu);
    }
    
    public static void setMyDecdir(String decdir)
    {
        LogUtil.info(TAG,"setMyDecdir, path="+decdir);
        PlayerLibManager.getInstance().setDecDir(decdir);
    }
    
    public static void setMySecdir(String secdir,String p2pver)
    {
        LogUtil.info(TAG,"setMySecdir, path="+secdir + "; fileName=" + p2pver);
        PlayerLibManager.getInstance().setSecDir(secdir, p2pver);
    }
}
