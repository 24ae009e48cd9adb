/*
 * Builds a list dialog of seven actions; a tap starts an outside app through an intent, shows a
 * message dialog or opens the rule dialog. The list is rebuilt from string resources on every
 * onCreateDialog, and its positions are what the click switch dispatches on, so the array order
 * and the case numbers must change together. The mail action reads the stored uuid and userName
 * from the host activity's private preferences to fill in the message body.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.google.ads.consent.ConsentForm;
import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;

import java.util.Locale;

public class OtherDialogFlagment extends DialogFragment {

    public MainActivity activity;
    public ConsentForm consentform;

    /**
     * activity is used for the toast when sending mail. onCreateDialog sets it again from the
     * host, so a dialog that the system recreates has it too.
     */
    public static OtherDialogFlagment newInstance(MainActivity activity) {
        OtherDialogFlagment dialogFragment = new OtherDialogFlagment();
        dialogFragment.activity = activity;
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());


        //項目の設定
        String[] select = {
                getString(R.string.alert_sendMailToThisApp),
                getString(R.string.alert_goReview),
                getString(R.string.alert_CheckLicense),
                getString(R.string.alert_openRule),
                getString(R.string.buttonText_board),
                getString(R.string.setting_moreInformation),
                getString(R.string.setting_officialTwitterAccount)};

        //日本語以外は表示を変更します。
        if (!Locale.getDefault().getLanguage().equals("ja")) {
            // For non-Japanese locales the board entry's label is replaced by a fixed literal, and
            // case 4 compares against that same literal to choose its link, so the two strings
            // must stay identical.
            select[4] = "Discord";
        }

        // getPreferences is tied to the host activity, so this is the same store in which
        // RegisterShoutFragment saves shoutId, nameId and password.
        final SharedPreferences pref = getActivity().getPreferences(Context.MODE_PRIVATE);

        dialogBuilder.setItems(select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // There is no default branch; an index outside 0 to 6 does nothing.
                switch (which) {
                    case 0:
                        //メール送信
                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", "contact@mail.example", null));
                        mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_title));
                        // 本文に誘導文を挿入する。
                        String mailbody = String.format(getString(R.string.mail_content),
                                String.valueOf(Build.MODEL),
                                Build.VERSION.RELEASE,
                                "1.11.14",
                                " :" + pref.getString("uuid", ""),
                                Locale.getDefault().getLanguage(),
                                "",
                                "",
                                pref.getString("userName", ""));
                        // The body shown in the toast and attached to the intent is formatted from
                        // eight arguments in order: device model, OS release, app version, the
                        // uuid after " :", language, two empty strings and the user name; missing
                        // preference keys give empty strings.
                        Toast.makeText(activity, mailbody, Toast.LENGTH_LONG).show();
                        mailIntent.putExtra(Intent.EXTRA_TEXT, mailbody);
                        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle
                        // that scheme.
                        startActivity(Intent.createChooser(mailIntent, "Send email..."));
                        break;
                    case 1:
                        //レビュー一覧にいきます。
                        Intent reviewIntent = new Intent(Intent.ACTION_VIEW);
                        reviewIntent.setData(Uri.parse("market://details?id=com.lorlador.sympathy"));
                        startActivity(reviewIntent);
                        break;
                    case 2:
                        //ゲーム内で使っているものについてのライセンスを表示します。
                        String licenseString = new String();
                        // The credits are plain text lines joined by newlines and shown in a
                        // message dialog with no title or buttons.
                        licenseString += "Logo：ロゴ作者\n";
                        licenseString += "https://artist.example/profile\n";
                        licenseString += "Character：ジュエルセイバーFREE\n";
                        licenseString += "https://assets.example/characters\n";

                        new AlertDialog.Builder(getActivity())
                                .setMessage(licenseString)
                                .show();
                        break;
                    case 3:
                        RuleDialogFragment ruleDialogFragment = new RuleDialogFragment();
                        // The rule dialog is shown through the fragment manager under the tag
                        // "test", separately from this list dialog.
                        ruleDialogFragment.show(getFragmentManager(), "test");
                        break;
                    case 4:
                        Intent boardIntent = new Intent(Intent.ACTION_VIEW);
                        if(select[4].equals("Discord"))
                            boardIntent.setData(Uri.parse("https://chat.example/invite"));
                        else
                            boardIntent.setData(Uri.parse("http://board.example/"));
                        startActivity(boardIntent);
                        break;
                    case 5:
                        Intent moreInformationIntent = new Intent(Intent.ACTION_VIEW);
                        // Opens whatever URL the share_itunesURL string resource holds.
                        moreInformationIntent.setData(Uri.parse(getString(R.string.share_itunesURL)));
                        startActivity(moreInformationIntent);
                        break;
                    case 6:
                        Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                        twitterIntent.setData(Uri.parse(getString(R.string.twitter_link)));
                        startActivity(twitterIntent);
                        break;
                }


            }
        });

        // create returns the dialog without showing it; the DialogFragment shows it, and a tap on
        // a list item dismisses it.
        return dialogBuilder.create();
    }




}
