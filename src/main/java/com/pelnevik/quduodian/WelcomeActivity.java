/*
 * Runs the splash screen: it fetches the welcome ad config on a background thread, shows the ad
 * image and a countdown in seconds, then opens MainActivity after the configured time. loadAd
 * creates the main-thread handler before starting the worker. The worker posts message 404 with
 * the ad, or 405 on any exception, and both paths end in showAd, which sets adTime, starts the
 * countdown and schedules jumpRunnable. Tapping the ad or the skip text cancels that schedule and
 * leaves at once.
 */
package com.pelnevik.quduodian;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.pelnevik.quduodian.api.WelcomeAdApi;
import com.pelnevik.quduodian.bean.WelcomeAd;
import com.pelnevik.quduodian.util.AppInfo;
import com.pelnevik.quduodian.util.AppInitializer;
import com.pelnevik.quduodian.util.AppManager;
import com.pelnevik.quduodian.util.ImageLoader;

public class WelcomeActivity extends BaseActivity {
	
	/**
	 * This is also the wait used when loading fails, because the 405 path copies this default into
	 * the fallback ad.
	 */
	private int adTime = 1000; //启动广告显示时长  毫秒

    private Handler handler;

    private TextView skipText;
    private SkipCountDownTimer skipTimer;
    /**
     * jumpRunnable is posted once with a delay of adTime. Every click that leaves this screen, and
     * onDestroy, removes it first, so MainActivity is not started again after the activity has
     * already navigated away.
     */
    Handler delayHandler = new Handler();
    Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain();
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// App-wide initialisation and the analytics setup run before loadAd starts the network
		// thread.
		AppInitializer.init(getApplicationContext());
		UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
		setContentView(R.layout.welcome);
		AppManager.getInstance().addActivity(this);
		loadAd();
	}
	
	/**
	 * finish() removes the splash from the back stack, and onDestroy then cancels the countdown.
	 */
	void gotoMain(){
		Intent intent	=	new Intent(WelcomeActivity.this, MainActivity.class);
    	startActivity(intent);
    	finish();
	}
	
	@Override
	protected void onDestroy(){
        // Cancelling stops onTick from writing to skipText after the screen is gone.
        if (null != skipTimer) {
            skipTimer.cancel();
        }
        // A user who left the splash, e.g. with back, is not taken to MainActivity later.
        delayHandler.removeCallbacks(jumpRunnable);
        super.onDestroy();
	}

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * 图显示多长时间
     */
    class SkipCountDownTimer extends CountDownTimer {

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipText.setText("0s 跳过");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms left shows as 2s; the final 0s text comes
            // from onFinish.
            skipText.setText(millisUntilFinished / 1000 + "s 跳过");
        }
    }

    private void showAd(final WelcomeAd ad){
        skipText = findViewById(R.id.start_skip_count_down);
        // Only open_ad 1 shows the ad layout and gives the skip text a click handler. Any other
        // value still waits adTime with the countdown, but the screen cannot be skipped or tapped.
        if(ad.getOpen_ad()==1) {
            adTime = ad.getAd_time();
            RelativeLayout adLayout = this.findViewById(R.id.id_start_ad_layout_raw);
            adLayout.setVisibility(View.VISIBLE);
            ImageView imgViewSoloAd = this.findViewById(R.id.id_start_ad_image);
            ImageLoader.displayImage(imgViewSoloAd, ad.getAd_image());
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delayHandler.removeCallbacks(jumpRunnable);
                    gotoMain();
                }
            });
            // An empty ad URL leaves the image without a click handler. The bianxianmao channel
            // opens BxmViewActivity with __IMEI__ replaced by AppInfo.getImei, and any other
            // channel opens the raw URL in ViewActivity.
            if (!ad.getAd_url().isEmpty()) {
                if ("bianxianmao".equals(ad.getChannel())) {
                    imgViewSoloAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delayHandler.removeCallbacks(jumpRunnable);
                            Intent intent = new Intent();
                            intent.putExtra("url", ad.getAd_url().replace("__IMEI__",AppInfo.getImei(getApplicationContext())));
                            intent.putExtra("title", "");
                            intent.setClass(WelcomeActivity.this, BxmViewActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                } else {
                    imgViewSoloAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delayHandler.removeCallbacks(jumpRunnable);
                            Intent intent = new Intent();
                            intent.putExtra("url", ad.getAd_url());
                            intent.putExtra("title", "");
                            intent.setClass(WelcomeActivity.this, ViewActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                }

            }
        }else{
            adTime = ad.getAd_time();
        }
        skipText.setText(adTime / 1000 + "s 跳过");
        // The countdown and the jump share adTime. For example, 3000 ms shows 3s at first and
        // starts MainActivity about three seconds later.
        skipTimer = new SkipCountDownTimer(adTime, 1000);
        skipTimer.start();
        delayHandler.postDelayed(jumpRunnable, adTime);
    }

    private void loadAd() {
        Runnable run = new Runnable() {
    		@Override
    		public void run() {
    			try {
                    WelcomeAdApi welcomeAdApi = new WelcomeAdApi();
                    welcomeAdApi.context = getApplicationContext();
					WelcomeAd ad = welcomeAdApi.getWelcomeAd();
                    handler.sendMessage(handler.obtainMessage(404, ad));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(405,null));
				}

    		}
    	};
        try {
            // The handler is created on the UI thread before the worker starts, so the worker's
            // sendMessage calls never see a null handler. It also means showAd runs on the UI
            // thread, where it may touch views.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.what == 404){
                        WelcomeAd ad = (WelcomeAd) msg.obj;
                        showAd(ad);

                    }
                    // On failure the fallback ad keeps open_ad at 0, so no image is loaded. The
                    // screen waits the current adTime, which is 1000 ms unless already changed.
                    if(msg.what == 405){
                    	WelcomeAd ad = new WelcomeAd();
                        ad.setOpen_ad(0);
                        ad.setAd_time(adTime);
                        showAd(ad);
                    }
                }
            };
            new Thread(run).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
