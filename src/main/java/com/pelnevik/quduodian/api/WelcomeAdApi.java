/*
 * Loads the welcome-screen ad settings from a noauth endpoint, so no apiToken is needed, only the
 * context used for the appinfo header. A response other than 200 throws a plain Exception. A 200
 * whose envelope code is not 2000 throws AppException with that code and msg. Otherwise Gson maps
 * the envelope's data onto WelcomeAd.
 */
package com.pelnevik.quduodian.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pelnevik.quduodian.bean.ReturnItem;
import com.pelnevik.quduodian.bean.WelcomeAd;
import com.pelnevik.quduodian.util.AppException;
import com.pelnevik.quduodian.util.AppInfo;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WelcomeAdApi extends BaseApi {
	/**
	 * 获取欢迎页面的广告
	 */
	public WelcomeAd getWelcomeAd() throws Exception {
		String path = "https://www.bonusapp.example/api/noauth/welcome_ad";
		Log.i("path", path);
		WelcomeAd ads = new WelcomeAd();
		
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("appinfo",AppInfo.getAppInfo(context));
		
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream is = conn.getInputStream();
			byte[] data = readBytes(is);
			String jsonStr = new String(data);
			// The code and msg are read first, so an error envelope never reaches Gson.
			JSONObject json = new JSONObject(jsonStr);
			Integer code = json.getInt("code");
			String msg = json.getString("msg");
			if(code != 2000){
				throw new AppException(code,msg);
			}
			Type type = new TypeToken<ReturnItem<WelcomeAd>>(){}.getType();
			ReturnItem<WelcomeAd> returnItem = gson.fromJson(jsonStr, type);
			ads = returnItem.getData();
			// The whole envelope is logged through its own toString, not just the ad.
			Log.i("getWelcomeAd", returnItem.toString());
		}else{
			Log.e("getWelcomeAd conn",conn.getResponseCode()+conn.getResponseMessage());
			throw new Exception("网络异常");
		}
		
		return ads;
	}
	
}
