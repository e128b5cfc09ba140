/*
 * Calls three bonus endpoints over HTTP GET and maps each JSON envelope onto bean types with the
 * Gson instance inherited from BaseApi. Every call sets a 10-second connect timeout and an appinfo
 * header built from the inherited context, reads the whole body with readBytes, and deserializes
 * it through a TypeToken. getBonusPrew and getBonus also put the inherited apiToken into the
 * query. Both fields are public and read at call time, and nothing here sets them. Only envelope
 * code 2000 counts as success.
 */
package com.pelnevik.quduodian.api;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.pelnevik.quduodian.bean.BonusEvent;
import com.pelnevik.quduodian.bean.BonusPrewEntity;
import com.pelnevik.quduodian.bean.BonusReturnEntity;
import com.pelnevik.quduodian.bean.ReturnItem;
import com.pelnevik.quduodian.bean.ReturnList;
import com.pelnevik.quduodian.util.AppException;
import com.pelnevik.quduodian.util.AppInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusApi extends BaseApi {
	
	/**
	 * 获取红包事件列表
	 */
	public List<BonusEvent> getBonusList() throws IOException{
		// Unlike the other calls, the envelope code is never checked here. Any status other than
		// 200, or an envelope without data, returns an empty list instead of throwing.
		String path = "https://www.bonusapp.example/api/noauth/home/bonusEvent";
		Log.i("path", path);
		List<BonusEvent> list = new ArrayList<BonusEvent>();
		
		URL url = new URL(path);
		// openConnection does not send anything yet. The request goes out at the first
		// getResponseCode call, so every request property has to be set before that call.
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setRequestMethod("GET"); 
		conn.setConnectTimeout(10000);
		conn.setRequestProperty("appinfo",AppInfo.getAppInfo(context));
		
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream is = conn.getInputStream();
			byte[] data = readBytes(is);
			// The bytes are decoded with the platform default charset.
			String jsonStr = new String(data);
			 
			// The anonymous TypeToken subclass keeps the full generic type ReturnList<BonusEvent>.
			// Without it Gson would not know the element type of data.
			Type type = new TypeToken<ReturnList<BonusEvent>>(){}.getType();
			ReturnList<BonusEvent> returnItem = gson.fromJson(jsonStr, type);
			if (returnItem.getData() != null) {
				list = returnItem.getData();
			}
			Log.i("getBonusList", list.toString());
		}
		return list;
	}
	
	/**
	 *获取分红的预览信息
	 */
	public BonusPrewEntity getBonusPrew() throws AppException, IOException, JSONException{
		// A status other than 200 is logged and throws an IOException, as getBonus does. A code
		// other than 2000 throws AppException.
		String path = String.format("https://www.bonusapp.example/api/home/getBonusPrew?api_token=%s", apiToken);
		// the query carries the api token, so only the part before it is logged
		Log.i("path", path.substring(0, path.indexOf('?')));
		BonusPrewEntity prew = new BonusPrewEntity();
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("appinfo",AppInfo.getAppInfo(context));
		
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream is = conn.getInputStream();
			byte[] data = readBytes(is);
			String jsonStr = new String(data);
			JSONObject json = new JSONObject(jsonStr);
			// org.json throws JSONException if code is missing or not a number, and also if msg is
			// missing, even when code is 2000.
			Integer code = json.getInt("code");
			String msg = json.getString("msg");
			// The Integer is unboxed for this test, so it compares by value. For example, code
			// 4001 throws AppException(4001, msg) and the caller gets both values.
			if(code != 2000){
				throw new AppException(code,msg);
			}
			// The body is parsed twice: first as a JSONObject for the code check, then by Gson for
			// data. As a result, data is never deserialized from a failed envelope.
			Type type = new TypeToken<ReturnItem<BonusPrewEntity>>(){}.getType();
			ReturnItem<BonusPrewEntity> returnItem = gson.fromJson(jsonStr, type);
			prew = returnItem.getData();
			Log.i("getBonusPrew", prew.toString());
		}else{
			Log.e("getBonusPrew conn",conn.toString());
			throw new IOException("网络异常");
		}
		
		return prew;
		
	}
	
	/**
	 * Sends room_id as the sponsor_id query parameter. String.format prints a null room_id as
	 * "null". Returns the envelope's data, throws AppException for a code other than 2000, and
	 * throws a plain Exception for a status other than 200.
	 */
	public BonusReturnEntity getBonus(Integer room_id) throws Exception {
		String path = String.format("https://www.bonusapp.example/api/home/getBonus?api_token=%s&sponsor_id=%s", apiToken,room_id);
		// the query carries the api token, so only the part before it is logged
		Log.i("path", path.substring(0, path.indexOf('?')));
		BonusReturnEntity bonus = new BonusReturnEntity();
		
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(10000);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("appinfo",AppInfo.getAppInfo(context));
		
		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
			InputStream is = conn.getInputStream();
			byte[] data = readBytes(is);
			String jsonStr = new String(data);
			JSONObject json = new JSONObject(jsonStr);
			Integer code = json.getInt("code");
			String msg = json.getString("msg");
			if(code != 2000){
				throw new AppException(code,msg);
			}
			
			Type type = new TypeToken<ReturnItem<BonusReturnEntity>>(){}.getType();
			ReturnItem<BonusReturnEntity> returnItem = gson.fromJson(jsonStr, type);
			bonus = returnItem.getData();
			Log.i("getBonus", returnItem.toString());
		}else{
			// The status code and message are joined with no separator, so a 500 logs as
			// "500Internal Server Error".
			Log.e("getBonus conn",conn.getResponseCode()+conn.getResponseMessage());
			throw new Exception("网络异常");
		}
		
		return bonus;
	}
	
	
}
