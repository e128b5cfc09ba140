/*
 * Profile screen: it first fills its views from values cached in preferences. When a token is
 * stored, it fetches the user on a new Thread, writes the fresh values back under the same
 * preference keys and posts the user to userHandler, which redraws the same views. With a token it
 * also wires the daily sign-in, invite, team and withdraw rows to ViewActivity pages and the
 * logout row to a confirm dialog; without a token it opens LoginActivity and wires none of them.
 */
package com.pelnevik.quduodian.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnevik.quduodian.LoginActivity;
import com.pelnevik.quduodian.MainActivity;
import com.pelnevik.quduodian.R;
import com.pelnevik.quduodian.ViewActivity;
import com.pelnevik.quduodian.api.UserApi;
import com.pelnevik.quduodian.bean.UserEntity;
import com.pelnevik.quduodian.util.ImageLoader;
import com.pelnevik.quduodian.util.PrefsUtil;

public class SettingFragment extends BaseFragment {

    /**
     * Inflated in onCreateView; showUserInfo reads it, including when userHandler calls it.
     */
    View rootView;

    /**
     * Built when the fragment is constructed, so it is bound to that thread's looper; message 0
     * carries a UserEntity, and each numeric field is shown through toString().
     */
    private Handler userHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    UserEntity user = (UserEntity) msg.obj;
                    showUserInfo(user.getUsername(), user.getUser_id().toString(), user.getShop_icon_amount().toString(), user.getIcon_amount().toString(), user.getCash_amount().toString(), user.getAvatar());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Takes every value as a string so the cached preference strings and a fresh UserEntity share
     * one path; the id gets a fixed label prefix and the cash amount a yuan sign.
     */
    private void showUserInfo(String userName, String userId, String shopBonus, String iconBonus, String cashBonus, String avatar) {
        TextView user_name = rootView.findViewById(R.id.head_username);
        user_name.setText(userName);
        TextView id_user_id = rootView.findViewById(R.id.id_user_id);
        id_user_id.setText("红包ID：" + userId);
        TextView id_shop_bonus = rootView.findViewById(R.id.id_shop_bonus);
        id_shop_bonus.setText(shopBonus);
        TextView id_icon_bonus = rootView.findViewById(R.id.id_icon_bonus);
        id_icon_bonus.setText(iconBonus);
        TextView id_cash_bonus = rootView.findViewById(R.id.id_cash_bonus);
        id_cash_bonus.setText("¥ " + cashBonus);

        ImageView head_img = rootView.findViewById(R.id.head_img);
        ImageLoader.loadAvatar(head_img, avatar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_setting, parent, false);

        // 展示缓存中的用户信息
        String username = (String) PrefsUtil.get(this.appContext, "user_name", "");
        String userId = (String) PrefsUtil.get(this.appContext, "user_id", "");
        String shopBonus = (String) PrefsUtil.get(this.appContext, "shop_bonus", "");
        String iconBonus = (String) PrefsUtil.get(this.appContext, "icon_bonus", "");
        String cashBonus = (String) PrefsUtil.get(this.appContext, "cash_bonus", "");
        String avatar = (String) PrefsUtil.get(this.appContext, "user_avater", "");
        // Cached values are shown before any network work; on a first run every key falls back to
        // an empty string, so the fields stay blank until the fetch returns.
        showUserInfo(username, userId, shopBonus, iconBonus, cashBonus, avatar);

        final String apiToken = getApiToken();
        // An empty token means logged out: the login screen opens and none of the row listeners
        // below are set.
        if (apiToken.isEmpty()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            // The worker reads the token again rather than using apiToken; any failure is only
            // logged, which leaves the cached values on screen.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.i("user", "start a thread request api");
                        UserApi userApi = new UserApi();
                        userApi.apiToken = getApiToken();
                        userApi.context = appContext;

                        UserEntity user = userApi.getUser();
                        // Written under the same keys onCreateView reads, so the next visit shows
                        // these values even before its own fetch returns; user_avater must be
                        // spelled the same in both places.
                        PrefsUtil.put(appContext, "user_name", user.getUsername());
                        PrefsUtil.put(appContext, "user_id", user.getUser_id().toString());
                        PrefsUtil.put(appContext, "shop_bonus", user.getShop_icon_amount().toString());
                        PrefsUtil.put(appContext, "icon_bonus", user.getIcon_amount().toString());
                        PrefsUtil.put(appContext, "cash_bonus", user.getCash_amount().toString());
                        PrefsUtil.put(appContext, "user_avater", user.getAvatar());

                        // Message 0 is the only code userHandler acts on.
                        Message msg = Message.obtain();
                        msg.what = 0;
                        msg.obj = user;
                        userHandler.sendMessage(msg);
                    } catch (Exception e) {
                        Log.e("userinfo,", String.valueOf(e.getMessage()));
                    }
                }
            }).start();

            // Each row opens ViewActivity with a page URL carrying the apiToken captured when this
            // view was created, plus a title extra; a token changed later is not seen until the
            // view is recreated.
            LinearLayout todaySignLayout = rootView.findViewById(R.id.id_today_sign);
            todaySignLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("url", String.format("https://www.bonus-app.example/app/everyday_sign?api_token=%s", apiToken));
                    intent.putExtra("title", "每日签到");
                    intent.setClass(getActivity(), ViewActivity.class);
                    startActivity(intent);
                }
            });

            LinearLayout myInviteLayout = rootView.findViewById(R.id.id_my_invite);
            myInviteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("url", String.format("https://www.bonus-app.example/app/input_invite_code?api_token=%s", apiToken));
                    intent.putExtra("title", "邀请码");
                    intent.setClass(getActivity(), ViewActivity.class);
                    startActivity(intent);
                }
            });

            LinearLayout myTeamLayout = rootView.findViewById(R.id.id_my_team);
            myTeamLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("url", String.format("https://www.bonus-app.example/app/my_team?api_token=%s", apiToken));
                    intent.putExtra("title", "呼朋唤友");
                    intent.setClass(getActivity(), ViewActivity.class);
                    startActivity(intent);
                }
            });

            LinearLayout withdrawLayout = rootView.findViewById(R.id.id_my_withdrw);
            withdrawLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("url", String.format("https://www.bonus-app.example/app/withdraw?api_token=%s", apiToken));
                    intent.putExtra("title", "提现");
                    intent.setClass(getActivity(), ViewActivity.class);
                    startActivity(intent);
                }
            });

            LinearLayout logoutLayout = rootView.findViewById(R.id.id_logout);
            logoutLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(getActivity())
                            .setTitle("系统提示")
                            .setMessage("确定要退出吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The token is cleared to an empty string, which getApiToken
                                    // and the check on this screen treat as logged out; then
                                    // MainActivity starts and the current activity finishes.
                                    PrefsUtil.put(appContext, "api_token", "");

                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), MainActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                // Cancel only closes the dialog, since AlertDialog buttons dismiss
                                // it by default.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Nothing
                                }
                            })
                            .show();

                }
            });
        }

        return rootView;
    }
}
