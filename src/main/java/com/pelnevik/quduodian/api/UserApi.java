/*
 * Fetches the current user's profile from an endpoint that takes the inherited apiToken as a query
 * parameter, then maps the envelope's data onto UserEntity. The flow matches the other API calls:
 * a 10-second connect timeout, the appinfo header, and a 200 check before the body is read. Unlike
 * BonusApi, an envelope code other than 2000 throws a plain Exception that carries only msg, so
 * the numeric code does not reach the caller.
 */
package com.pelnevik.quduodian.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pelnevik.quduodian.bean.ReturnItem;
import com.pelnevik.quduodian.bean.UserEntity;
import com.pelnevik.quduodian.util.AppInfo;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class UserApi extends BaseApi{
	public UserEntity getUser() throws Exception {
		String path = String.format("https://www.bonusapp.example/api/user?api_token=%s", apiToken);
		// the query carries the api token, so only the part before it is logged
		Log.i("path", path.substring(0, path.indexOf('?')));
		UserEntity user = new UserEntity();
		
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("appinfo",AppInfo.getAppInfo(context));
		
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream is = conn.getInputStream();
			byte[] data = readBytes(is);
			String jsonStr = new String(data);
			// The JSONObject pass only checks code and msg. Both keys must be present or a
			// JSONException is thrown.
			JSONObject json = new JSONObject(jsonStr);
			Integer code = json.getInt("code");
			String msg = json.getString("msg");
			if(code != 2000){
				throw new Exception(msg);
			}
			Type type = new TypeToken<ReturnItem<UserEntity>>(){}.getType();
			ReturnItem<UserEntity> returnItem = gson.fromJson(jsonStr, type);
			user = returnItem.getData();
			// UserEntity.toString masks api_token, so this log line does not print the token.
			Log.i("UserEntity", user.toString());
		}else{
			Log.e("UserEntity conn",conn.getResponseCode()+conn.getResponseMessage());
			throw new Exception("网络异常");
		}
		
		return user;
	}
}
