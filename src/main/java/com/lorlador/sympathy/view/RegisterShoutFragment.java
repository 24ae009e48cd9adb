/*
 * Shows a dialog that asks only for a name id, then registers a shout account in two server calls.
 * The first checks the name id, a generated password and the stored uuid; only when it answers
 * AllNothing does a second call send the same three values to create the account. The name id must
 * pass checkOkNameID_Password before anything is sent. On a yes from the create call, the returned
 * shoutID, the name id and the password are saved to the host activity's private preferences; most
 * other outcomes re-enable the button, with or without a toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;

import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterShoutFragment extends DialogFragment {

    public MainActivity activity;

    public static RegisterShoutFragment newInstance(MainActivity activity) {
        RegisterShoutFragment dialogFragment = new RegisterShoutFragment();
        dialogFragment.activity = activity;
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        // A plain Dialog reuses the login layout; the password label (textView2) and its field are
        // hidden because the password is generated rather than typed.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.simple_login_dialog_fragment);
        final SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);
        final EditText nameID_edit = dialog.findViewById(R.id.nameID_edit);
        final EditText password_edit = dialog.findViewById(R.id.password_edit);
        final Button login_button = dialog.findViewById(R.id.login_button);
        TextView textView_password = dialog.findViewById(R.id.textView2);

        textView_password.setVisibility(View.GONE);
        password_edit.setVisibility(View.GONE);

        login_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // String.valueOf gives the Editable's text; an empty field yields an empty string,
                // which fails the length check below.
                String nameId = String.valueOf(nameID_edit.getText());
                // The password field is hidden, so a password is generated as MainTopFragment does
                // for the automatic account; it is stored with the nameId once the account exists.
                String password = UUID.randomUUID().toString().substring(0, 6);

                // Example: "abc123" passes, "Abc123" fails on the uppercase letter and "abc12"
                // fails on length. The generated password is the first six characters of a random
                // UUID string, which are hex digits, so in practice only the name id can fail
                // here.
                if(!checkOkNameID_Password(nameId,password)){
                    Toast.makeText(activity, "アラート１", Toast.LENGTH_LONG).show();
                    return;
                }

                // Disabled before the request so repeated taps do not send duplicate checks. Every
                // error branch and a network failure re-enable it; a created account leaves it
                // disabled.
                login_button.setEnabled(false);
                // If no uuid has been stored, an empty string is sent.
                String uuid = pref.getString("uuid", "");



                activity.lorlaDorApi.postCheckIdForShout(nameId, password, uuid).enqueue(new Callback<LorlaDorApi.ShoutResult>() {

                    @Override
                    public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                        //１、まず現在の画面が残ってるか調べます。
                        if(!isAdded()) return;
                        // The null checks come first, so the equals calls in the later branches
                        // never see a null body or a null e.
                        if (response.body() == null || response.body().e == null || response.body().e.equals("error")) {
                            Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                            login_button.setEnabled(true);
                            return;
                        }else if(response.body().e.equals("nameidIsRegistered")){
                            Toast.makeText(activity, "Error. It can not be used for the registered NameID.\nPlease change NameID",Toast.LENGTH_LONG).show();
                            login_button.setEnabled(true);
                        }else if(response.body().e.equals("bad") || response.body().e.equals("inputError")){
                            Toast.makeText(activity, "input error. " + response.body().e,Toast.LENGTH_LONG).show();
                            login_button.setEnabled(true);
                        }else if(response.body().e.equals("AllNothing")){
                            activity.lorlaDorApi.postCreateIdForShout(nameId, password, uuid).enqueue(new Callback<LorlaDorApi.ShoutResult>() {

                                @Override
                                public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                                    //１、まず現在の画面が残ってるか調べます。
                                    if(!isAdded()) return;
                                    if (response.body() == null) {
                                        Toast.makeText(activity, "error...", Toast.LENGTH_LONG).show();
                                        login_button.setEnabled(true);
                                        return;
                                    }

                                    // Calling equals on "yes" lets a null e fall into the error
                                    // branch instead of throwing.
                                    if(!"yes".equals(response.body().e)){
                                        Toast.makeText(activity, "account making error." + response.body().e,Toast.LENGTH_LONG).show();
                                        login_button.setEnabled(true);
                                    }else {
                                        // apply stores the three values asynchronously; this is
                                        // the only place the generated password is kept, since the
                                        // dialog never shows it.
                                        pref.edit()
                                                .putString("shoutId", response.body().shoutID)
                                                .putString("nameId", nameId)
                                                .putString("password", password)
                                                .apply();
                                    }
                                }
                                @Override
                                public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                                    // No toast is shown here, so to the user a failed create only
                                    // looks like the button becoming usable again.
                                    login_button.setEnabled(true);
                                }
                            });

                        }else if(response.body().e.equals("withdrawAccount") || response.body().e.equals("passIsNotCorrect") || response.body().e.equals("nameIsNotCorrect")){
                            // The message asks for a new uuid instead of a new name id, because
                            // these replies concern the terminal's uuid and changing the name id
                            // would not help.
                            Toast.makeText(activity, "This terminal equipment is registered. If you want sign up, you need change uuid.",Toast.LENGTH_LONG).show();
                            //すでにuuidが使われているよ。
                            login_button.setEnabled(true);
                        }else {
                            // Any unrecognised reply is handled like nameidIsRegistered and shows
                            // the same message.
                            Toast.makeText(activity, "Error. It can not be used for the registered NameID.\nPlease change NameID",Toast.LENGTH_LONG).show();
                            login_button.setEnabled(true);
                        }
                    }
                    @Override
                    public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                        login_button.setEnabled(true);
                    }
                });
            }
        });

        return dialog;
    }

    /**
     * Returns true only when nameID has at least six characters, all digits or lowercase ASCII
     * letters, and password has at least six characters, all ASCII letters or digits. A null for
     * either gives false. matches tests the whole string, so a single space or symbol anywhere
     * fails.
     */
    public Boolean checkOkNameID_Password(String  nameID, String password){
        if(nameID != null && nameID.length() >= 6 && nameID.matches("[0-9a-z]+")){
            if(password != null && password.length() >= 6 && password.matches("[0-9a-zA-Z]+")){
                return true;
            }
        }
        return false;
    }

}
