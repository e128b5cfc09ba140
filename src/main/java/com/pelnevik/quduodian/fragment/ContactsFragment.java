/*
 * Fragment that only inflates the top_main layout without attaching it to the container, which the
 * framework then does; it adds no behaviour.
 */
package com.pelnevik.quduodian.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnevik.quduodian.R;

public class ContactsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_main, parent, false);
    }
}
