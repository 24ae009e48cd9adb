/*
 * Presents a login and sign-up dialog on top of the hosting MainActivity, reading a name ID and a
 * password from two text fields. Sign-up chains two network calls through the activity's
 * lorlaDorApi: a check call whose result code e picks the next step, and, only when that code is
 * "AllNothing", a create call whose "yes" result stores the returned shout ID, name ID and
 * password in the activity's private preferences. The sign-up button is disabled while a request
 * is pending and re-enabled on each branch that reports an error. The uuid sent with both calls is
 * read from those same preferences.
 */
package com.lorlador.sympathy.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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

public class LoginDialogFragment  extends DialogFragment {
    /**
     * Set by newInstance and reassigned in onCreateDialog, so the listeners and callbacks below
     * use the activity the dialog is currently attached to.
     */
    public MainActivity activity;

    public static LoginDialogFragment newInstance(MainActivity activity) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.activity = activity;
        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A DialogFragment recreated by the system is built through its no-argument constructor,
        // not newInstance, so this assignment is the one that holds after recreation.
        activity = (MainActivity) getActivity();
        final Dialog dialog = new Dialog(this.getActivity());
        dialog.setContentView(R.layout.login_dialog_fragment);

        // Activity-scoped private preferences; the uuid is read from here and the new account's
        // credentials are written back here.
        final SharedPreferences pref = this.getActivity().getPreferences(Context.MODE_PRIVATE);
        final EditText password_edit = dialog.findViewById(R.id.password_edit);
        final EditText nameID_edit = dialog.findViewById(R.id.nameID_edit);

        final Button login_button = dialog.findViewById(R.id.login_button);
        final Button sign_up_button = dialog.findViewById(R.id.sign_up_button);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameID, password;
                nameID = String.valueOf(nameID_edit.getText());
                password = String.valueOf(password_edit.getText());
                // Only input format is checked: "abc123"/"Pass99" passes, while "Abc123" fails
                // because the name ID allows no uppercase letters.
                if (!checkOkNameID_Password(nameID, password)) {
                    Toast.makeText(activity, "アラート１", Toast.LENGTH_LONG).show();
                } else {
                    login_button.setEnabled(false);
                }
            }
        });

        sign_up_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameID, password;
                nameID = String.valueOf(nameID_edit.getText());
                password = String.valueOf(password_edit.getText());
                // Disabled before the request so repeated taps cannot start parallel checks; each
                // error branch below turns it back on.
                sign_up_button.setEnabled(false);

                // Falls back to "" when no uuid has been stored, and that value is sent to the
                // server as is.
                String uuid = pref.getString("uuid", "");
                activity.lorlaDorApi.postCheckIdForShout(nameID, password, uuid).enqueue(new Callback<LorlaDorApi.ShoutResult>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                        // The response can arrive after the dialog is gone; returning here avoids
                        // toasts from a detached fragment, and the button then stays disabled.
                        if(!isAdded()) return;

                        // Retrofit gives a null body for an unsuccessful HTTP response, so a null
                        // body, a missing code and the "error" code all share the generic error
                        // path.
                        if (response.body() == null || response.body().e == null || response.body().e.equals("error")) {
                            Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                            sign_up_button.setEnabled(true);
                        } else {
                            if (response.body().e.equals("nameidIsRegistered")) {
                                Toast.makeText(activity, "Error. It can not be used for the registered NameID.\nPlease change NameID", Toast.LENGTH_LONG).show();
                                sign_up_button.setEnabled(true);
                            } else if (response.body().e.equals("bad") || (response.body().e.equals("inputError"))) {
                                Toast.makeText(activity, "input error. " + response.body().e, Toast.LENGTH_LONG).show();
                                sign_up_button.setEnabled(true);
                            } else if (response.body().e.equals("AllNothing")) {
                                // Only "AllNothing" leads to account creation, reusing the nameID,
                                // password and uuid captured when the button was clicked.
                                activity.lorlaDorApi.postCreateIdForShout(nameID, password, uuid).enqueue(new Callback<LorlaDorApi.ShoutResult>() {
                                    @Override
                                    public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                                        if(!isAdded()) return;
                                        if (response.body() == null) {
                                            Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                                            sign_up_button.setEnabled(true);
                                            return;
                                        }

                                        // Written as "yes".equals so a null result code counts as
                                        // a failure instead of throwing.
                                        if (!"yes".equals(response.body().e)) {
                                            Toast.makeText(activity, "account making error." + response.body().e, Toast.LENGTH_LONG).show();
                                            sign_up_button.setEnabled(true);
                                        }else{
                                        //	アカウントの新規作成完了後の処理
                                        pref.edit().putString("shoutId", response.body().shoutID)
                                                .putString("nameId", nameID)
                                                .putString("password", password).apply();
                                        }
                                    }

                                    // A network failure only re-enables the button and shows no
                                    // message.
                                    @Override
                                    public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                                        sign_up_button.setEnabled(true);
                                    }
                                });

                            } else if (response.body().e.equals("withdrawAccount") || response.body().e.equals("passIsNotCorrect") || response.body().e.equals("nameIsNotCorrect")) {
                                // These three codes share one message telling the user a new uuid
                                // is needed before signing up.
                                Toast.makeText(activity, "This terminal equipment is registered. If you want sign up, you need change uuid.", Toast.LENGTH_LONG).show();
                                sign_up_button.setEnabled(true);
                            } else {
                                // Any code not matched above gets the same message as
                                // "nameidIsRegistered".
                                Toast.makeText(activity, "Error. It can not be used for the registered NameID.\nPlease change NameID", Toast.LENGTH_LONG).show();
                                sign_up_button.setEnabled(true);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                        sign_up_button.setEnabled(true);
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Both values must be at least 6 characters and must match in full: the name ID only lowercase
     * letters and digits, the password letters of either case and digits; null for either gives
     * false.
     */
    public Boolean checkOkNameID_Password(String nameID, String password) {
        Boolean result = false;
        if (nameID != null && nameID.length() >= 6 && (nameID.matches("[0-9a-z]+"))) {
            if (password != null && password.length() >= 6 && (password.matches("[0-9a-zA-Z]+"))) {
                result = true;
            }
        }
        return result;
    }

}
