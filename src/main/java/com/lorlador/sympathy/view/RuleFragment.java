/*
 * Shows the rule screen inside the hosting MainActivity and turns on its action bar's up and home
 * display. The view binding made in onCreateView is released in onDestroyView.
 */
package com.lorlador.sympathy.view;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;

public class RuleFragment extends Fragment {
    private Unbinder unbinder;
    String TAG = "RuleFragment";
    private MainActivity activity;

    public RuleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_rule, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The cast requires the host to be MainActivity, because its support action bar is used
        // next.
        activity = (MainActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is set in onCreateView, which runs before any onDestroyView.
        unbinder.unbind();
    }
}
