/*
 * Helpers over the player's network requests for apps embedding the SDK. fetchOpenVideoInfo runs a
 * video-detail request, and an album request when the album id is positive. It then reports the
 * video id and the definitions for which a primary or backup URL exists. getDownloadUrl returns
 * the first download URL from SohuTvAppUtil, or an empty string when there is none.
 */
package com.valsaro.api;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.player.app.AppContext;
import com.valsaro.player.helper.SohuTvAppUtil;
import com.valsaro.player.net.request.AlbumRequest;
import com.valsaro.player.net.request.VideoDetailRequest;
import com.valsaro.player.net.entity.AlbumInfo;
import com.valsaro.player.net.entity.VideoDetail;
import com.valsaro.player.util.IntArrayUtil;
import com.valsaro.player.util.VideoTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class SohuPlayerAPI {
	public static class SohuOpenVideoInfo {
		private int[] mSupportDefinitions = null;
		private long mVid = -1;

		
		protected void setSupportDefinitions(int... definitions) {
			mSupportDefinitions = definitions;
		}

		protected void setVid(long vid) {
			mVid = vid;
		}

		public int[] getSupportDefinitions() {
			return mSupportDefinitions;
		}

		public long getVid() {
			return mVid;
		}

	}

	/**
	 * Returns null for an empty detail, for a positive album id whose album request yields
	 * nothing, or when anything throws.
	 */
	public static SohuOpenVideoInfo fetchOpenVideoInfo(long vid, int type) {
		try {
			VideoDetailRequest request = new VideoDetailRequest(AppContext.getContext(), vid, type, 0);
			VideoDetail detail = (VideoDetail) request.execute();
			if (!VideoTypeUtil.isVideoEmpty(detail)) {
				if (detail.getSid() > 0) {
					AlbumRequest albumRequest = new AlbumRequest(AppContext.getContext(), detail.getSid());
					AlbumInfo albumInfo = (AlbumInfo) albumRequest.execute();
					if (null == albumInfo) {
						return null;
					}
				}
			} else {
				return null;
			}
			SohuOpenVideoInfo info = new SohuOpenVideoInfo();
			info.setVid(detail.getVid());
			// Definitions are the bit values 1, 2, 4 and 8; for example, a detail with only a
			// normal URL and a super backup URL yields {1, 4}.
			List<Integer> definitionList = new ArrayList<Integer>();
			if (!TextUtils.isEmpty(detail.getNormalUrl()) || !TextUtils.isEmpty(detail.getStdUrlBackup())) {
				definitionList.add(1);
			}
			if (!TextUtils.isEmpty(detail.getHighUrl()) || !TextUtils.isEmpty(detail.getHighUrlBackup())) {
				definitionList.add(2);
			}
			if (!TextUtils.isEmpty(detail.getSuperUrl()) || !TextUtils.isEmpty(detail.getSuperUrlBackup())) {
				definitionList.add(4);
			}
			if (!TextUtils.isEmpty(detail.getOriginalUrl()) || !TextUtils.isEmpty(detail.getOriginUrlBackup())) {
				definitionList.add(8);
			}
			int size = definitionList.size();
			// With no URL at all, getSupportDefinitions stays null rather than an empty array.
			if (size > 0) {
				Integer[] definitions = new Integer[size];
				definitionList.toArray(definitions);
				info.setSupportDefinitions(IntArrayUtil.toIntArray(definitions));
			}

			return info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getDownloadUrl(Context context) {
		String[] downUrls = SohuTvAppUtil.getDownloadUrls(context);
		if (downUrls == null) {
			return "";
		}
		return downUrls[0];
	}
}
