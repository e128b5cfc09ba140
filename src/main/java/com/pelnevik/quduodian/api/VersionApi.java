package com.pelnevik.quduodian.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pelnevik.quduodian.bean.ReturnItem;
import com.pelnevik.quduodian.bean.VersionEntity;
import com.pelnevik.quduodian.util.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionApi extends BaseApi{
	
	/**
	 * Needs no api token. A status other than 200, or an envelope without data, returns a
	 * VersionEntity with null fields; the envelope code is not checked before Gson reads data.
	 */
	public VersionEntity getVersion() throws IOException{
		String path = "https://www.bonusapp.example/api/noauth/version";
		Log.i("path", path);
		VersionEntity version = new VersionEntity();
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("appinfo",AppInfo.getAppInfo(context));
		
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream is = conn.getInputStream();
			byte[] data = readBytes(is);
			String jsonStr = new String(data);
			Type type = new TypeToken<ReturnItem<VersionEntity>>(){}.getType();
			ReturnItem<VersionEntity> returnItem = gson.fromJson(jsonStr, type);
			if (returnItem.getData() != null) {
				version = returnItem.getData();
			}
			Log.i("VersionEntity", version.toString());
		}
		return version;
	}
}
