/*
 * Shows a login dialog with name-ID and password fields. Pressing login asks for confirmation,
 * then posts the credentials with action "login". On a "success" reply it saves the returned IDs,
 * key and name together with the entered credentials in the activity's private preferences, sends
 * the saved token to the server with the new uuid and key, and closes. Any other reply or a
 * network failure shows a toast and re-enables the button so the user can retry.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleLoginDialogFragment extends DialogFragment {
    public MainActivity activity;

    /**
     * The activity set here is replaced in onCreateDialog by the attached host.
     */
    public static SimpleLoginDialogFragment newInstance(MainActivity activity) {
        SimpleLoginDialogFragment fragment = new SimpleLoginDialogFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host must be a MainActivity, since its lorlaDorApi is used to send both requests.
        activity = (MainActivity) getActivity();
        final Dialog loginDialog = new Dialog(getActivity());
        loginDialog.setContentView(R.layout.simple_login_dialog_fragment);
        // Activity-level preferences, shared with any code that reads this activity's preferences
        // such as the stored token.
        final SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        final EditText passwordEdit = loginDialog.findViewById(R.id.password_edit);
        final EditText nameIdEdit = loginDialog.findViewById(R.id.nameID_edit);
        final Button login_button = loginDialog.findViewById(R.id.login_button);
        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The inputs are read once when login is pressed, so edits made while the
                // confirmation is open are not sent.
                final String nameID = String.valueOf(nameIdEdit.getText());
                final String password = String.valueOf(passwordEdit.getText());
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(getString(R.string.alert_IfYouLoginAnotherAccount));
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Disabling the button blocks a second request while one is pending, and
                        // each path other than success turns it back on.
                        login_button.setEnabled(false);
                        final Call<LorlaDorApi.ShoutResult> call = activity.lorlaDorApi.postCheckIdForShout(nameID, password, "login");
                        call.enqueue(new Callback<LorlaDorApi.ShoutResult>() {
                            @Override
                            public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                                // A reply can arrive after the fragment is detached, and getString
                                // would then fail, so nothing is done.
                                if (!isAdded()) {
                                    return;
                                }
                                // For example, a null body or e equal to "error" gives the generic
                                // toast, e equal to "success" logs in, and any other value such as
                                // "fail" gives the login-failed toast.
                                if (response.body() != null && response.body().e != null && !response.body().e.equals("error")) {
                                    if (response.body().e.equals("success")) {
                                        // apply updates the in-memory preferences at once, so the
                                        // reads just below already see these values while the disk
                                        // write continues in the background.
                                        pref.edit()
                                                .putString("shoutId", response.body().shoutID)
                                                .putString("uuid", response.body().uuid)
                                                .putString("nameId", nameID)
                                                .putString("password", password)
                                                .putString("userName", response.body().myName)
                                                .putString("uuid_key", response.body().uuid_key).
                                                apply();
                                        String token = pref.getString("token", "");
                                        // If "token" or "oldtoken" was never saved, an empty
                                        // string is sent in its place.
                                        Call<LorlaDorApi.Result> setTokenCall = activity.lorlaDorApi.postSetToken(token, response.body().uuid, response.body().uuid_key, pref.getString("oldtoken", ""));
                                        // The outcome of the token update is ignored, and the
                                        // dialog closes without waiting for it.
                                        setTokenCall.enqueue(new Callback<LorlaDorApi.Result>() {
                                            @Override
                                            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                            }

                                            @Override
                                            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                                            }
                                        });
                                        loginDialog.cancel();
                                    } else {
                                        Toast.makeText(activity, getString(R.string.alert_loginFailed), Toast.LENGTH_LONG).show();
                                        login_button.setEnabled(true);
                                    }
                                } else {
                                    Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                                    login_button.setEnabled(true);
                                }
                            }

                            @Override
                            public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                                // A network error also re-enables the button so the user can try
                                // again.
                                Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                                login_button.setEnabled(true);
                            }
                        });
                    }
                });
                // The confirmation has only OK, so dismissing it sends nothing and leaves the
                // button enabled.
                builder.show();
            }
        });
        return loginDialog;
    }

}
