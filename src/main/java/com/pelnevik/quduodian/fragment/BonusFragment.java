/*
 * Home screen for bonus packets: a list of recent bonus events fed in one at a time, a button that
 * previews a packet, an ad step and then the opening of the packet, a banner with an update check,
 * and a banner ad. Each network call runs on a new Thread and hands its result to a Handler built
 * on the calling thread, keyed by msg.what. Each Handler is assigned to its field before its
 * thread starts, because the worker reads that field when it posts. onCreateView inflates rootView
 * first, then starts every step, and each step looks up its views in it.
 */
package com.pelnevik.quduodian.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AppActivity;
import com.pelnevik.quduodian.AdDialog;
import com.pelnevik.quduodian.BonusDialog;
import com.pelnevik.quduodian.LoginActivity;
import com.pelnevik.quduodian.R;
import com.pelnevik.quduodian.ReturnBonusDialog;
import com.pelnevik.quduodian.ViewActivity;
import com.pelnevik.quduodian.api.BonusApi;
import com.pelnevik.quduodian.api.VersionApi;
import com.pelnevik.quduodian.bean.BonusEvent;
import com.pelnevik.quduodian.bean.BonusPrewEntity;
import com.pelnevik.quduodian.bean.BonusReturnEntity;
import com.pelnevik.quduodian.bean.VersionEntity;
import com.pelnevik.quduodian.util.AppException;
import com.pelnevik.quduodian.util.ImageLoader;
import com.pelnevik.quduodian.util.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BonusFragment extends BaseFragment {
    private View rootView;
    ListView listView;
    AdView adView;

    /**
     * Each handler field is replaced whenever its step runs again; a worker posts to whichever
     * Handler the field holds when it finishes.
     */
    private Handler prewHandler;
    private Handler openHandler;
    private Handler listHandler;
    private Handler versionHandler;

    /**
     * Shared by reference with the adapter; the list handler inserts into it and then calls
     * notifyDataSetChanged.
     */
    List<BonusEvent> bonusEvents = new ArrayList();

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        private ImageView avatar;
        private TextView userName;
        private TextView viewCount;
        private TextView timeStr;
        private TextView address;
    }

    /**
     * Keeps the list it is given without copying it, so changes to bonusEvents show after
     * notifyDataSetChanged.
     */
    private class BonusAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private List<BonusEvent> events = new ArrayList();

        private BonusAdapter(Context context, List<BonusEvent> events) {
            this.inflater = LayoutInflater.from(context);
            this.events = events;
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no row to recycle: inflate one and store its
            // holder as the tag; otherwise reuse the holder stored earlier.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.main_list_view_item, null);
                holder = new ViewHolder();
                holder.avatar = convertView.findViewById(R.id.itemImage);
                holder.userName = convertView.findViewById(R.id.itemUserName);
                holder.viewCount = convertView.findViewById(R.id.itemViewCount);
                holder.timeStr = convertView.findViewById(R.id.itemTimeStr);
                holder.address = convertView.findViewById(R.id.itemAddress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String avatar = events.get(position).getAvatar();
            // The ImageView's tag records the avatar URL it last loaded, so a recycled row that
            // already shows the same URL is not loaded again; a row reused for a different event
            // gets the new URL and a fresh load.
            if (!avatar.equals(holder.avatar.getTag())) {
                holder.avatar.setTag(avatar);
                ImageLoader.loadAvatar(holder.avatar, avatar);
            }
            holder.userName.setText(events.get(position).getUsername());
            holder.viewCount.setText(events.get(position).getInfo());
            holder.timeStr.setText(events.get(position).getTime_str());
            holder.address.setText(events.get(position).getIp_to_address());

            return convertView;
        }

    }

    /**
     * 展示AD对话框
     * */
    private void showAdDialog(final DialogInterface dialog, BonusPrewEntity bonusPrew) {

        // The bonus dialog closes before the ad dialog appears; the same handle still goes on to
        // openPacket, whose handler dismisses it again once the open request ends.
        dialog.dismiss();

        AdDialog.AdDialogBuilder builder = new AdDialog.AdDialogBuilder(getActivity(), R.style.Dialog);

        // Closing the ad is what opens the packet: openPacket starts its request, then the ad
        // dialog is dismissed without waiting for the result.
        builder.setCloseButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface adDialog, int which) {
                openPacket(dialog, bonusPrew);
                adDialog.dismiss();
            }
        });

        Dialog newdialog = builder.create();
        Window window = newdialog.getWindow();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.height = display.getHeight(); //高度设置为屏幕的1.0
        lp.width = display.getWidth(); //宽度设置为屏幕的1.0

        window.setAttributes(lp);
        newdialog.show();
    }

    private void initAd() {

        // Container in the home layout that receives the banner AdView, pinned to its top.
        RelativeLayout relative = rootView.findViewById(R.id.id_relative_ad);

        AppActivity.a(AppActivity.a.a);

        this.adView = new AdView(getActivity(), "YOUR_AD_PLACE_ID");
        // The listener only logs ad events under an empty tag; clicks are ignored.
        this.adView.setListener(new com.baidu.mobads.AdViewListener() {
            @Override
            public void onAdShow(JSONObject arg0) {
                Log.w("", "onAdShow " + arg0.toString());
            }
            @Override
            public void onAdFailed(String arg0) {
                Log.w("", "onAdFailed " + arg0);
            }
            @Override
            public void onAdClick(JSONObject arg0) { }
            @Override
            public void onAdClose(JSONObject arg0) {
                Log.w("", "onAdClose");
            }
            @Override
            public void onAdReady(AdView adView) {
                Log.w("", "onAdReady " + adView);
            }
            @Override
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Banner width is the shorter screen side, so it fits in either orientation, and its
        // height is 3/20 of that width in integer math: on 1080x1920, w = 1080 and h = 1080*3/20 =
        // 162.
        int w =  Math.min(dm.widthPixels, dm.heightPixels);
        int h = w * 3/20;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relative.addView(adView, params);

    }

    /**
     * 打开红包 并展示对话框
     * */
    private void openPacket(final DialogInterface dialog, final BonusPrewEntity bonusPrew)
    {
        // Worker body: fetches the packet by the preview's tmp_bonus_id with the cached context
        // and token, then posts exactly one message: 4 with the BonusReturnEntity, 401 with the
        // AppException, or 403 with a fixed network-failure text for any other exception.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    BonusApi bonusApi = new BonusApi();
                    bonusApi.context = appContext;
                    bonusApi.apiToken = getApiToken();

                    BonusReturnEntity bonus = bonusApi.getBonus(bonusPrew.getTmp_bonus_id());
                    Message msg = openHandler.obtainMessage(4, bonus);
                    openHandler.sendMessage(msg);
                    return;
                }  catch (AppException e){
                    Log.e("openRedP_AppException", e.getMessage());
                    Message msg = openHandler.obtainMessage(401, e);
                    openHandler.sendMessage(msg);
                }catch (Exception e) {
                    Log.e("openRedPackage", String.valueOf(e.getMessage()));
                    Message msg = openHandler.obtainMessage(403, "网络连接失败，请稍后重试。");
                    openHandler.sendMessage(msg);
                }
            }
        };
        try {
            Thread thread =  new Thread(runnable);
            // Built on the thread calling openPacket, a dialog click, so its messages run there;
            // it must exist before thread.start() because the worker reads openHandler when
            // posting.
            openHandler = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    // The passed dialog is dismissed for every outcome, success or failure, before
                    // the result is shown.
                    dialog.dismiss();
                    if(msg.what == 401){
                        AppException e = (AppException)msg.obj;
                        Toast toast = Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    if(msg.what == 403){
                        String errorMsg = (String)msg.obj;
                        Toast toast = Toast.makeText(appContext, errorMsg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    // On success the result dialog shows the amount and avatar and receives the
                    // whole entity; it is sized to 70% of display height and 75% of width,
                    // truncated: on 1080x1920 it is 1344 high by 810 wide.
                    if(msg.what == 4){
                        BonusReturnEntity bonus = (BonusReturnEntity) msg.obj;

                        ReturnBonusDialog.ReturnBonusDialogBuilder builder = new ReturnBonusDialog.ReturnBonusDialogBuilder(getActivity(), R.style.Dialog);
                        builder.setNumber(bonus.getAmount());
                        builder.setHeadUrl(bonus.getAvatar());
                        builder.setBonus(bonus);
                        builder.setCloseButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        Dialog newdialog = builder.create();
                        Window window = newdialog.getWindow();

                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        WindowManager.LayoutParams lp = window.getAttributes();

                        lp.height = (int) (display.getHeight() * .70); //高度设置为屏幕的0.7
                        lp.width = (int) (display.getWidth() * 0.75); //宽度设置为屏幕的0.75

                        window.setAttributes(lp);
                        newdialog.show();
                    }
                }
            };
            thread.start();
        } catch (Exception e1) {
            Toast toast = Toast.makeText(appContext, e1.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            e1.printStackTrace();
        }
    }

    /**
     * Attaches a new adapter over bonusEvents, then fetches the events on a worker and feeds them
     * in one every 3 seconds, each inserted at the top: for [A, B, C] the list shows A after 3 s,
     * then B above it, then C, ending as C, B, A. An empty result posts 302, which reveals the
     * error text; tapping it hides the text and reruns initList and checkVersion.
     */
    private void initList(){

        listView = rootView.findViewById(R.id.MyListView);
        //创建自定义的Adapter，并为ListView设置Adapter
        final BonusAdapter adapter = new BonusAdapter(appContext, bonusEvents);
        listView.setAdapter(adapter);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    List<BonusEvent> events = fetchBonusEvents();

                    // 如果已经抢完红包了，显示提示
                    if(events.size() > 0){
                        for(int i = 0; i < events.size(); i++){
                            // The sleep runs on the worker, so the UI stays responsive; each event
                            // posts its own message 1.
                            Thread.sleep(3000);
                            Message msg = listHandler.obtainMessage(1, events.get(i));
                            listHandler.sendMessage(msg);
                        }
                    }else{
                        // The handler never reads obj 1; only what 302 matters.
                        Message msg = listHandler.obtainMessage(302, 1);
                        listHandler.sendMessage(msg);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        try{
            Thread thread = new Thread(runnable);
            listHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        BonusEvent event = (BonusEvent)msg.obj;
                        // Index 0 puts the newest arrival first.
                        bonusEvents.add(0, event);

                        // 通知ListView刷新
                        adapter.notifyDataSetChanged();
                    }
                    if(msg.what == 302) {
                        final TextView errorTextView = rootView.findViewById(R.id.home_error_text);
                        errorTextView.setVisibility(View.VISIBLE);
                        errorTextView.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View v) {
                                // The retry builds a new adapter, handlers and threads;
                                // bonusEvents keeps whatever it already holds.
                                errorTextView.setVisibility(View.GONE);
                                initList();
                                checkVersion();
                            }

                        });
                    }
                }
            };
            thread.start();
        }
        catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Wires the preview image: with no stored token a tap opens LoginActivity; with one it
     * disables the image, fetches a packet preview on a worker and shows the bonus dialog, whose
     * open button leads to showAdDialog and then openPacket.
     */
    private void initPrewButton()
    {
        final ImageView image = rootView.findViewById(R.id.id_image2);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final String api_token = getApiToken();
                    // An empty token is the logged-out state: it is the default getApiToken
                    // returns and the value logout writes.
                    if (api_token.isEmpty()){
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // Disabled so repeated taps cannot start parallel requests; the handler
                    // re-enables it after any message, and each worker path posts exactly one: 3
                    // with the preview, 301 with an AppException, 303 with the fixed
                    // network-failure text.
                    image.setClickable(false);
                    Runnable runnable = new Runnable(){
                        @Override
                        public void run() {
                            try {
                                BonusApi bonusApi = new BonusApi();
                                bonusApi.context = appContext;
                                // The token read on the UI thread is captured here and reused by
                                // the worker.
                                bonusApi.apiToken = api_token;

                                BonusPrewEntity bonusPrewEntity = bonusApi.getBonusPrew();
                                Message msg = prewHandler.obtainMessage(3, bonusPrewEntity);
                                prewHandler.sendMessage(msg);
                                return;
                            } catch (AppException e){
                                Log.e("prew_bonus_AppException", e.getMessage());
                                Message msg = prewHandler.obtainMessage(301, e);
                                prewHandler.sendMessage(msg);
                            } catch (Exception e) {
                                Log.e("prew_bonus", String.valueOf(e.getMessage()));
                                Message msg = prewHandler.obtainMessage(303, "网络连接失败，请稍后重试。");
                                prewHandler.sendMessage(msg);
                            }
                        }
                    };
                    try {
                        Thread thread =  new Thread(runnable);
                        // Assigned before thread.start(), since the worker posts through the
                        // prewHandler field.
                        prewHandler = new Handler(){
                            @Override
                            public void handleMessage(Message msg){
                                if(msg.what == 301){
                                    AppException e = (AppException)msg.obj;
                                    Toast toast = Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                                if(msg.what == 303){
                                    String errorMsg = (String)msg.obj;
                                    Toast toast = Toast.makeText(appContext, errorMsg, Toast.LENGTH_LONG);
                                    toast.show();
                                }
                                if(msg.what == 3){
                                    final BonusPrewEntity obj = (BonusPrewEntity)msg.obj;

                                    BonusDialog.BonusDialogBuilder builder = new BonusDialog.BonusDialogBuilder(getActivity(), R.style.Dialog);
                                    builder.setName(obj.getSponsorship());
                                    builder.setBlessing(obj.getBlessing());
                                    builder.setHeadUrl(obj.getSponsorship_avatar());
                                    // Open hands this dialog and the same preview entity to
                                    // showAdDialog, which dismisses it and shows the ad.
                                    builder.setOpenButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showAdDialog(dialog, obj);
                                        }
                                    });
                                    builder.setCloseButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    Dialog dialog = builder.create();
                                    Window window = dialog.getWindow();

                                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                                    WindowManager.LayoutParams lp = window.getAttributes();

                                    lp.height = (int) (display.getHeight() * .70); //高度设置为屏幕的0.7
                                    lp.width = (int) (display.getWidth() * 0.75); //宽度设置为屏幕的0.75

                                    window.setAttributes(lp);
                                    dialog.show();
                                }
                                // Runs after every message code, so the button comes back even
                                // after an error.
                                image.setClickable(true);
                            }
                        };
                        thread.start();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches version and banner data on a worker. On message 2 it loads the banner image, makes
     * the banner clickable when an ad URL is set, and may offer an update. A failed request is
     * only logged and posts nothing, so the banner and the update check are skipped.
     */
    private void checkVersion()
    {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    VersionApi versionApi = new VersionApi();
                    // Unlike the BonusApi calls, no token is set on VersionApi here.
                    versionApi.context = appContext;
                    VersionEntity versionEntity = versionApi.getVersion();
                    Message msg = versionHandler.obtainMessage(2, versionEntity);
                    versionHandler.sendMessage(msg);
                } catch (Exception e) {
                    Log.e("VersionInfo", String.valueOf(e.getMessage()));
                }
            }
        };

        try
        {
            Thread thread =  new Thread(runnable);
            versionHandler = new Handler(){
                @Override
                public void handleMessage(Message msg){
                    if(msg.what == 2){
                        final VersionEntity versionEntity = (VersionEntity)msg.obj;

                        // 显示最新广告图片
                        final ImageView adImageView = rootView.findViewById(R.id.id_banner_image);
                        ImageLoader.loadImage(adImageView, versionEntity.getAd_image());
                        // The banner is clickable only when an ad URL is given; the click opens
                        // that URL in ViewActivity. Fields are null when the request failed.
                        if (versionEntity.getAd_url() != null && !versionEntity.getAd_url().isEmpty()){
                            adImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("url", versionEntity.getAd_url());
                                    intent.setClass(getActivity(), ViewActivity.class);
                                    startActivity(intent);
                                }
                            });
                        }

                        String version = versionEntity.getVersion();
                        String currentVersion = AppInfo.getVersionName(appContext);

                        // An update is offered only for a non-empty server version for which
                        // AppInfo.compareVersion(server, installed) returns 1; any other result
                        // shows nothing.
                        if(version != null && !version.isEmpty() && AppInfo.compareVersion(version, currentVersion) == 1) {

                            // The library builder is filled with the APK URL, title and message
                            // from the entity, then handed with the application context to the
                            // library's a(...) call.
                            com.allenliu.versionchecklib.core.c.a builder = new com.allenliu.versionchecklib.core.c.a();
                            builder.a(true)
                                   .a(versionEntity.getApk_url())
                                   .b(versionEntity.getTitle())
                                   .b(false)
                                   .c(versionEntity.getMessage());

                            com.allenliu.versionchecklib.core.a.a(appContext, builder.a());
                        }
                    }
                }
            };
            thread.start();
        }catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs on the list worker. Any exception is logged and becomes an empty list, which initList
     * treats the same as no events by showing the error text. The local list shadows the field of
     * the same name, so the adapter's list is not touched here.
     */
    private List<BonusEvent> fetchBonusEvents()
    {
        List<BonusEvent> bonusEvents = new ArrayList();
        try {
            BonusApi bonusApi = new BonusApi();
            bonusApi.context = appContext;

            bonusEvents = bonusApi.getBonusList();
        } catch (Exception e) {
            Log.e("getBonusEventData", String.valueOf(e.getMessage()));
        }
        return bonusEvents;
    }

    /**
     * rootView is inflated first because every init step finds its views in it; initList and
     * checkVersion each start their own thread at once, initPrewButton only sets a listener, and
     * initAd adds the banner AdView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_home, parent, false);
        initList();
        initPrewButton();
        checkVersion();
        initAd();
        return rootView;
    }

}
