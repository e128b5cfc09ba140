/*
 * Receives WeChat SDK callbacks and either completes a WeChat login or reports a share result. A
 * login response passes its code to loginWithCode, which chains three asynchronous requests
 * through nested callbacks. The first exchanges the code for a token and openid, the second
 * fetches the WeChat profile, and the third posts that profile to the backend. On success the user
 * fields are saved in preferences and MainActivity is started. Every response, login or not, ends
 * with finish().
 */
package com.pelnevik.quduodian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelnevik.quduodian.MainActivity;
import com.pelnevik.quduodian.bean.ReturnItem;
import com.pelnevik.quduodian.bean.UserEntity;
import com.pelnevik.quduodian.bean.WeChatInfo;
import com.pelnevik.quduodian.util.AppInfo;
import com.pelnevik.quduodian.util.HttpUtil;
import com.pelnevik.quduodian.util.PrefsUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	/**
	 * onResp treats responses whose type equals this value as login results and all other types as
	 * share results.
	 */
	public int authType = 1;


	/**
	 * Returns as soon as the first request is sent, and each later step starts only inside the
	 * previous step's onSuccess. A failure at any stage stops the chain and shows a toast whose
	 * number names the stage.
	 */
	private void loginWithCode(String code) {
 		//微信登陆之后， 根据code请求微信认证接口，获取用户信息等
		String wxAppSecret = "YOUR_WECHAT_APP_SECRET";        	// 微信后台 --> Secret
		String getTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + "YOUR_WECHAT_APP_ID" + "&secret=" + wxAppSecret +"&code=" + code
				+ "&grant_type=authorization_code";
		
		HttpUtil.Callback<String>  localCallBack = new HttpUtil.Callback<String>() {
			@Override
			public void onFailure(Exception e) {
				Toast.makeText(WXEntryActivity.this, "登录失败2", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				String wx_token = null;
				String wx_openId = null;
				// If the reply lacks access_token or openid, getString throws. This reports the
				// "登录失败2" toast through onFailure, and the profile request is never sent.
				try {
					// 获取、解析accessToken和openId
					JSONObject jsonObj = new JSONObject( response);
					wx_token = jsonObj.getString("access_token");
		 			wx_openId = jsonObj.getString("openid");

				} catch (JSONException e) {
					e.printStackTrace();
					// WeChat answered an error, e.g. for a used or expired code
					onFailure(e);
					return;
				}
				
				// 请求并获取用户信息
				String getUserInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wx_token + "&openid="
						+ wx_openId;
 				// The callback is typed to WeChatInfo, so it receives the profile already parsed
 				// rather than raw text.
 				HttpUtil.get(getUserInfoUrl, new HttpUtil.Callback<WeChatInfo>() {
					@Override
					public void onFailure(Exception e) {
						Toast.makeText(WXEntryActivity.this, "登录失败1", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(WeChatInfo item) {
						Gson gson = new Gson();
						Log.i("WechaInfo",item.toString());

						HttpUtil.Callback callback = new HttpUtil.Callback<String>() {
							@Override
							public void onFailure(Exception e) {
								Toast.makeText(WXEntryActivity.this, "登录失败3", Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(String response) {
								// 响应中含有api_token，不记录响应内容
								Log.i("post response", "received");
								try {
									JSONObject jsonobj = new JSONObject(response);
									Integer code = jsonobj.getInt("code");
									String msg = jsonobj.getString("msg");

									// The backend signals success with code 2000. Any other code
									// shows the server's msg and leaves the user on the current
									// screen without saving anything.
									if (code != 2000) {
										Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
									} else {
										// A TypeToken is used because a plain class literal would
										// lose the UserEntity argument to erasure, and Gson could
										// not build the nested data object.
										Type resultType = new TypeToken<ReturnItem<UserEntity>>() {
										}.getType();


										ReturnItem<UserEntity> resultData = gson.fromJson(response, resultType);
										UserEntity user = resultData.getData();
										// The user id, name, api_token and avatar are stored under
										// these keys before MainActivity starts.
										PrefsUtil.putString(WXEntryActivity.this.getApplicationContext(), "user_id", user.getUser_id().toString());
										PrefsUtil.putString(WXEntryActivity.this.getApplicationContext(), "user_name", user.getUsername());
										PrefsUtil.putString(WXEntryActivity.this.getApplicationContext(), "api_token", user.getApi_token());
										PrefsUtil.putString(WXEntryActivity.this.getApplicationContext(), "user_avater", user.getAvatar());
										Intent intent = new Intent();
										intent.setClass(WXEntryActivity.this, MainActivity.class);

										intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										startActivity(intent);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						List<HttpUtil.FormField> formList = new ArrayList<HttpUtil.FormField>();
						// The parsed profile is serialized back into JSON and sent as a single
						// "info" form field, alongside the app channel.
						formList.add( new HttpUtil.FormField("info", gson.toJson(item) ));
						formList.add(new HttpUtil.FormField("channel",  AppInfo.getChannel(getApplicationContext()) ));
						HttpUtil.post( "https://www.backend.example/api/noauth/login/wechat" ,callback, formList,  AppInfo.getRequestHeaders(getApplicationContext()));
					}
				});
			}
		};
		HttpUtil.get(getTokenUrl,localCallBack);
	}
	
	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// Passes the launching intent to the SDK with this activity as handler, so onReq or onResp
		// runs from here.
		api.handleIntent(getIntent(), this);
	}

	// 这里处理微信传来的请求
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == authType) {
			// 微信登陆
			SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
			// Only ERR_OK continues the login. Cancelled or denied logins match no case and simply
			// close the activity.
			switch (resp.errCode) {
			
			case BaseResp.ErrCode.ERR_OK:
				loginWithCode( String.valueOf( sendAuthResp.code ));
				break;
			}			
		} else {
			switch (resp.errCode) {
			// 正常返回
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			// 用户取消
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
				break;
			// 发送被拒绝
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(this, "分享拒绝", Toast.LENGTH_LONG).show();
				break;
			}
		}
		//关闭页面
		finish();
		// Passing 0 for both animations suppresses the closing transition.
		overridePendingTransition(0,  0);
	}
}
