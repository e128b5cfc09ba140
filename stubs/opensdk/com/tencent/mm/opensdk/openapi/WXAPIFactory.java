/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), a sign-in service that cannot be had here. It also plays the WeChat app's part: an auth request gets a fresh code from WeChat's
 * OAuth server for the WeChat account signed in on this phone, and the answer is handed to this
 * app's wxapi.WXEntryActivity, the way WeChat answers. handleIntent reads such an answer back:
 * the extras "wx_resp_type" (SendAuth.TYPE for an auth answer, another value for a share
 * answer), "wx_resp_errcode", "wx_resp_code" and "wx_resp_state".
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class WXAPIFactory {
    /** The WeChat account signed in on this phone. */
    private static final String ACCOUNT = "wechat_user";

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra("wx_resp_type")) {
                    return false;
                }
                final int type = intent.getIntExtra("wx_resp_type", 0);
                BaseResp resp;
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("wx_resp_code");
                    auth.state = intent.getStringExtra("wx_resp_state");
                    resp = auth;
                } else {
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                }
                resp.errCode = intent.getIntExtra("wx_resp_errcode", BaseResp.ErrCode.ERR_OK);
                handler.onResp(resp);
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                final SendAuth.Req auth = (SendAuth.Req) req;
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Intent answer = new Intent()
                                .setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                                .putExtra("wx_resp_type", SendAuth.TYPE)
                                .putExtra("wx_resp_state", auth.state);
                        try {
                            answer.putExtra("wx_resp_code", authorize(appId, auth.scope));
                        } catch (Exception e) {
                            answer.putExtra("wx_resp_errcode", BaseResp.ErrCode.ERR_AUTH_DENIED);
                        }
                        if (!(context instanceof Activity)) {
                            answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(answer);
                            }
                        });
                    }
                }).start();
                return true;
            }
        };
    }

    /** Asks WeChat's OAuth server for a code that lets this app read the account's info. */
    private static String authorize(String appId, String scope) throws Exception {
        String url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=" + Uri.encode(appId)
                + "&scope=" + Uri.encode(scope) + "&account=" + Uri.encode(ACCOUNT);
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return new JSONObject(body.toString("UTF-8")).getString("code");
    }
}
