/*
 * Shows the licence layout, binds it with ButterKnife and turns on the action bar's up button;
 * onDestroyView releases the binding.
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

public class LicenceFragment extends Fragment {

  String TAG = "LicenceFragment";
  private Unbinder unbinder;
  private MainActivity activity;

  public LicenceFragment() {
    // Required empty public constructor
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    Log.v(TAG, "onCreateView");
    View view = inflater.inflate(R.layout.fragment_licence, container, false);
    // The Unbinder is kept so onDestroyView can release the binding made when each view is
    // created.
    unbinder = ButterKnife.bind(this, view);
    // The cast fails unless the hosting activity is a MainActivity, whose support action bar is
    // changed below.
    activity = (MainActivity)getActivity();
    activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    activity.getSupportActionBar().setDisplayShowHomeEnabled(true);

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

}
