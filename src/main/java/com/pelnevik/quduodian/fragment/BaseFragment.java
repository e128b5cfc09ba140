/*
 * Base fragment that caches the application context in a static field shared by every subclass, in
 * onCreate, and reads the stored API token through it.
 */
package com.pelnevik.quduodian.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.pelnevik.quduodian.util.PrefsUtil;

public class BaseFragment extends Fragment {
    protected static Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = this.getContext();
    }

    @Override
    public Context getContext() {
        // Null while not attached to an activity.
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    public String getApiToken() {
        return (String) PrefsUtil.get(this.appContext, "api_token", "");
    }
}
