/*
 * Starts a WeChat login: the screen's button builds an auth request asking for the user's profile
 * scope and hands it to the WeChat SDK object made in onCreate.
 */
package com.pelnevik.quduodian;

import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Login with WeChat: the button sends an auth request, and WeChat answers through
 * wxapi.WXEntryActivity.
 */
public class LoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		findViewById(R.id.login_wechat).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				// WeChat returns this state value with its answer, so the receiving side can match
				// the reply to this request.
				req.state = "login";
				api.sendReq(req);
			}
		});
	}
}
