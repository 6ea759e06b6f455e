/*
 * Asks the update server whether a newer build exists and turns a successful reply into a
 * NewVersion. doInBackground sends the channel, game code, ids, the optional oaid and the
 * installed version code. The parsed version, or null when the reply is not a success, goes to the
 * CheckListner in onPostExecute. onCanceled also reports null, so the listener gets the same value
 * for a cancel, a failed request and no update. The listener is only called if setCheckListener
 * was called first.
 */
package com.selvabex.sdk.plugin.version;

import android.content.Context;

import com.utils.android.library.log.LOG;
import com.utils.android.library.utils.AsyncExecutor;
import com.selvabex.sdk.YFYSDK;
import com.selvabex.sdk.download.InstallUtils;
import com.selvabex.sdk.msa.Miit;
import com.selvabex.sdk.plugin.YFYAnalytics;
import com.selvabex.sdk.utils.U8HttpUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionTask extends AsyncExecutor.Worker<NewVersion> {

	private CheckListner checkListener;
	private Context context;

	public CheckVersionTask(Context context) {
		this.context = context;
	}

	@Override
	protected NewVersion doInBackground() {
		Map<String, String> param = new HashMap<>();
		param.put("channel_code", YFYSDK.getInstance().getCurrChannel() + "");
		param.put("game_code", YFYSDK.getInstance().getGameCode());
		param.put("fb_id", YFYSDK.getInstance().getfb_id());
		param.put("pid", YFYSDK.getInstance().getYFYPid());
		Miit miitInfo = YFYSDK.getInstance().getMiit();
		
		// The oaid parameter is only sent when Miit info exists; otherwise the key is left out of
		// the request.
		if (miitInfo  == null) {
			LOG.i("CheckVersionTask miit is null"  );
		}else{
			LOG.i("CheckVersionTask miit is not null oaid is "+miitInfo.getOaid()  );
			param.put("oaid", miitInfo.getOaid());
		}
		
		// The installed version code is sent as text so the server can compare it with its latest
		// build.
		param.put("version", InstallUtils.getVersionCode(context) + "");
		String responseBody = U8HttpUtils.httpGet(YFYSDK.getInstance().getCheckUpdateURL(), param);
		VersionResponse resp = new VersionResponse();
		resp.initFromJson(responseBody);
		// Any reply that is not a success yields null, which onPostExecute hands to the listener.
		if (resp.isSuccess()) {
			NewVersion version = new NewVersion();
			version.initFromJson(resp.getData());
			// Analytics errors are swallowed so that logging can never stop a found version from
			// being returned.
			try {
				String extra = "";
				extra += (",version=" + version.version);
				extra += (",url=" + version.url);
				extra += (",size=" + version.size);
				extra += (",type=" + version.type);
				YFYAnalytics.getInstance().customLog("[YFY SDK] 检查到有版本更新" + extra,"yfy_check_version_suc");
			} catch (Exception e) {
			}
			return version;
		} else {
			return null;
		}
	}

	/**
	 * @param checkListener
	 *            the checkListener to set
	 */
	public void setCheckListener(CheckListner checkListener) {
		this.checkListener = checkListener;
	}

	@Override
	protected void onCanceled() {
		super.onCanceled();
		// A cancel still reports null, so a waiting caller is not left without an answer.
		if (checkListener != null) {
			checkListener.onCheckResult(null);
		}
	}

	@Override
	protected void onPostExecute(NewVersion result) {
		if (checkListener != null) {
			checkListener.onCheckResult(result);
		}
		super.onPostExecute(result);
	}

	public static interface CheckListner {
		public void onCheckResult(NewVersion version);
	}
}
