/*
 * Runs the app's main top screen. When the view is created it makes sure a local uuid exists,
 * shows the stored name and avatar, prepares a rewarded video ad, checks the app version with the
 * server, registers the uuid and then loads the player's scores, and uploads a push token. Nearly
 * all state lives in the activity's private SharedPreferences, which the chained Retrofit
 * callbacks read and write, and most callbacks that touch views return early when isAdded() is
 * false. Tabs switch panels by hiding all of them with goneWrap() and showing one: main buttons,
 * recently met players, friends, or blocked players. Two spinners drive the ranking panel. Moving
 * to another screen replaces this fragment in main_activity_content_wrap and adds the change to
 * the back stack.
 */
package com.lorlador.sympathy.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.lorlador.sympathy.MainActivity;
import com.lorlador.sympathy.R;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.MethodSet;
import com.lorlador.sympathy.helper.PersonalizedAdManager;
import com.lorlador.sympathy.helper.RankingListAdapter;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The ButterKnife-bound view fields are usable only between the bind in onCreateView and the
 * unbind in onDestroyView. activity and pref are also assigned in onCreateView, and every helper,
 * listener and callback below reads them, so none of those may run before the view is created.
 */
public class MainTopFragment extends Fragment {
    private MainActivity activity;
    private SharedPreferences pref;
    private Unbinder unbinder;
    /**
     * Created in videoAdSetting and driven by the resume, pause and destroy lifecycle methods. The
     * cheering button shows it only when it reports isLoaded(). Closing it reloads the next ad and
     * sends a one-point cheering vote.
     */
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Public so the consent listener built in makeConsentForm can reach it. makeSetting assigns it
     * before calling load(), and onConsentFormLoaded shows the form through this field, so the
     * field must hold the form before loading finishes.
     */
    public ConsentForm consentform;
    /**
     * Install id shared by registration, scoring and cheering calls. Several list methods reload
     * it from pref key uuid before use, so the field and the stored value stay equal after
     * onCreateView runs.
     */
    String uuid;
    String TAG = "MainTopFragment";

    @BindView(R.id.myFavoriteScore) public TextView myFavoriteScore;
    @BindView(R.id.myStrongScore) public TextView myStrongScore;
    @BindView(R.id.myStrongFreePt) public TextView myStrongFreePt;
    @BindView(R.id.myFunniestFreePt) public TextView myFunniestFreePt;
    @BindView(R.id.myFunniestFriendPt) public TextView myFunniestFriendPt;
    @BindView(R.id.myStrongFriendPt) public TextView myStrongFriendPt;
    @BindView(R.id.topMyName) public TextView topMyName;
    @BindView(R.id.topMyNameRanking) public TextView topMyNameRanking;
    @BindView(R.id.latestUserList) public ListView latestUserList;
    @BindView(R.id.blockingUserList) public ListView blockingUserList;
    @BindView(R.id.friendList) public ListView friendList;
    @BindView(R.id.rankingList) public ListView rankingList;
    @BindView(R.id.mainTopTextView)public TextView mainTopTextView;
    @BindView(R.id.currentAvatar)public ImageView currentAvatar;
    @BindView(R.id.currentAvatarRanking)public ImageView currentAvatarRanking;
    @BindView(R.id.friendTabLayout)public TabLayout friendTabLayout;
    @BindView(R.id.mainTabLayout)public TabLayout mainTabLayout;
    @BindView(R.id.rankIntervalSpinner)public Spinner rankIntervalSpinner;
    @BindView(R.id.rankCategorySpinner)public Spinner rankCategorySpinner;
    @BindView(R.id.freeMatchButton)public Button freeMatchButton;
    @BindView(R.id.playOnlineButton)public Button playOnlineButton;
    @BindView(R.id.playOfflineButton)public Button playOfflineButton;
    @BindView(R.id.settingButton)public Button settingButton;
    @BindView(R.id.otherButton)public Button otherButton;

    @BindView(R.id.checkLatestUserWrap)public ConstraintLayout checkLatestUserWrap;
    @BindView(R.id.blockingUserWrap)public ConstraintLayout blockingUserWrap;
    @BindView(R.id.mainButtonWrap)public ConstraintLayout mainButtonWrap;
    @BindView(R.id.friendUserWrap)public ConstraintLayout friendUserWrap;
    @BindView(R.id.rankingWrap)public LinearLayout rankingWrap;
    @BindView(R.id.profileMiniWrap)public LinearLayout profileMiniWrap;
    public HashMap<String,ArrayList<LorlaDorApi.ShoutChatLine>> friendChatHistory;


    /**
     * The order of steps matters. Binding must happen before any view is touched. activity and
     * pref must be set before videoAdSetting, versionCheck and the network chain, because all of
     * them read these fields. The returned view is already filled with stored name, avatar and
     * spinner adapters, while scores and the version text arrive later from callbacks.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        this.unbinder = ButterKnife.bind(this, view);
        activity = (MainActivity) getActivity();
        pref = activity.getPreferences(Context.MODE_PRIVATE);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(false);

        // An empty stored uuid marks a fresh install. A random UUID is generated once and saved,
        // so later launches and all server calls reuse the same id.
        uuid = pref.getString("uuid", "");
        if(uuid.equals("")){
            uuid = UUID.randomUUID().toString();
            pref.edit().putString("uuid",uuid).apply();
        }

        // The rules dialog shows only while first_time is true, and the flag is cleared right
        // after showing it, so a single true value produces a single dialog.
        if(pref.getBoolean("first_time",false)){
            RuleDialogFragment ruleDialog = new RuleDialogFragment();
            FragmentManager fragmentManager = getFragmentManager();
            ruleDialog.show(fragmentManager, "test");
            pref.edit().putBoolean("first_time",false).apply();
        }

        String name = pref.getString("userName","");
        topMyName.setText(name);
        topMyNameRanking.setText(name);

        // Avatars are drawables named w plus the index plus one: iconPosition 0 gives w1 and
        // iconPosition 4 gives w5. getIdentifier returns 0 when no drawable with that name exists.
        // The same lookup is repeated for every list row below.
        final int imgNo = pref.getInt("iconPosition",0);
        final int imgResId = getResources().getIdentifier("w" + String.valueOf(imgNo + 1), "drawable", activity.getPackageName());
        Picasso picasso = Picasso.get();
        picasso.setLoggingEnabled(true);
        picasso.load(imgResId).fit().into(currentAvatar);
        Picasso.get().load(imgResId).fit().into(currentAvatarRanking);
        // versionCheck disables online play and free match until the server approves this version,
        // so these buttons start locked on every visit to this screen.
        videoAdSetting();
        versionCheck();

        // Registers the uuid with the stored icon and name under the regist action. Account
        // creation and the score fetch are chained inside its success callback, so a failed
        // request here skips both and leaves the cached scores unchanged.
        Call<LorlaDorApi.Result> call = activity.lorlaDorApi.postRankingUUID("regist", uuid, pref.getInt("iconPosition",0),name ,0);
        final String finalUuid = uuid;
        call.enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                if (!isAdded()) {
                    return;
                }
                String uuid_key = pref.getString("uuid_key", "");
                // A uuid_key that is empty or "0" means no server account key is stored yet.
                // Registration then starts trying name ids made of the first 6 characters of the
                // uuid.
                if (uuid_key.equals("0") || uuid_key.equals("")) {
                    registerationNameID_UUID(finalUuid, 6);
                }

                // The score request runs whether or not registration was needed, because it
                // depends only on the uuid.
                activity.lorlaDorApi.postCheckMyScore(finalUuid, "score").enqueue(new Callback<LorlaDorApi.MyScore>() {
                    @Override
                    public void onResponse(Call<LorlaDorApi.MyScore> call, Response<LorlaDorApi.MyScore> response) {
                        if (!isAdded() || response.body() == null) {
                            return;
                        }

                        // Each score list's first entry carries the score and rank for one
                        // category. The five values are cached in pref under the keys below;
                        // cheeringPointVote later adds to myscore_on_c.
                        if(response.body().result.equals("success") && response.body().data.score_on_a != null && response.body().data.score_on_b != null) {
                            int myScore_on_a = response.body().data.score_on_a.get(0).score_on_a;
                            int myScore_on_b = response.body().data.score_on_b.get(0).score_on_b;
                            int myScore_off_a = response.body().data.score_off_a.get(0).score_off_a;
                            int myScore_off_b = response.body().data.score_off_b.get(0).score_off_b;
                            int myscore_on_c = response.body().data.score_on_c.get(0).score_on_c;

                            pref.edit()
                                    .putInt("myScore_on_a", myScore_on_a)
                                    .putInt("myScore_on_b", myScore_on_b)
                                    .putInt("myScore_off_a", myScore_off_a)
                                    .putInt("myScore_off_b", myScore_off_b)
                                    .putInt("myscore_on_c", myscore_on_c)
                                    .apply();

                            myFavoriteScore.setText(Integer.toString(myScore_on_a));
                            myStrongScore.setText(Integer.toString(myScore_on_b));
                            // Each label reads score then rank. For example, score_on_a 120 at
                            // rank 3 shows as "120pt / 3".
                            myFunniestFreePt.setText(Integer.toString(myScore_on_a) + "pt / " + Integer.toString(response.body().data.score_on_a.get(0).rank));
                            myFunniestFriendPt.setText(Integer.toString(myScore_off_a) + "pt / " + Integer.toString(response.body().data.score_off_a.get(0).rank));
                            myStrongFreePt.setText(Integer.toString(myScore_on_b) + "pt / " + Integer.toString(response.body().data.score_on_b.get(0).rank));
                            myStrongFriendPt.setText(Integer.toString(myScore_off_b) + "pt / " + Integer.toString(response.body().data.score_off_b.get(0).rank));
                        }else{
                            // Any other outcome, including a success reply whose on_a or on_b list
                            // is null, shows the raw result string as a toast.
                            Toast.makeText(activity,response.body().result,Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<LorlaDorApi.MyScore> call, Throwable t) {
                        //明示的な処理なし
                    }
                });
            }

            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                //明示的な処理なし
            }
        });


        //token保存
        saveToken();
        // Fills the ranking spinners and attaches their shared listener. Boards load only when a
        // spinner selection event fires.
        rankingTabSetting();
        // Builds the recent-players list from pref and hooks up the main tab switching.
        mainTabSetting();
        return view;
    }

    /**
     * Requests a Firebase instance token only when none is stored. The request completes
     * asynchronously, so the upload further down sends whatever token pref held when this method
     * started. A newly fetched token is saved now and uploaded the next time this method runs.
     */
    private void saveToken(){
        //tokenを保存
        String token = pref.getString("token", "");
        if(token.equals("")){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed task stores nothing, so the token stays empty and the next
                            // call requests it again.
                            if (!task.isSuccessful()) {
                                return;
                            }
                            String token = task.getResult().getToken();
                            pref.edit().putString("token", token).apply();
                        }
                    });
        }
        String uuid_key = pref.getString("uuid_key", "");
        // The token is uploaded only once an account key exists, together with uuid, key and
        // oldtoken. oldtoken is sent as an empty string when it was never stored. The reply is
        // ignored either way.
        if (!uuid_key.equals("0") && !uuid_key.equals("")){
            String storedToken = pref.getString("token", "");
            String oldtoken = pref.getString("oldtoken", "");
            activity.lorlaDorApi.postSetToken(storedToken,uuid,uuid_key,oldtoken).enqueue(new Callback<LorlaDorApi.Result>() {
                @Override
                public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                }

                @Override
                public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                }
            });
        }
    }


    /**
     * Tries to claim a name id made of the first i characters of the uuid, starting with i = 6. A
     * "nameidIsRegistered" reply, or a success that belongs to a different uuid, retries with one
     * more character. For example, uuid "3f2a9c1e-..." tries "3f2a9c", then "3f2a9c1", and so on.
     * Every attempt runs on the Retrofit callback, not in a loop.
     */
    private void registerationNameID_UUID(final String uuid , final int i){
        String pass = pref.getString("password","");
        // The password is made once from the first 6 characters of a fresh UUID and saved
        // immediately. Every retry and the account creation then send the same password.
        if (pass.equals("")) {
            pass = UUID.randomUUID().toString().substring(0, 6);
            pref.edit().putString("password", pass).apply();
        }
        final String finalPass = pass;
        final String nameid = uuid.substring(0, i);
        activity.lorlaDorApi.postCheckIdForShout(nameid, pass,uuid).enqueue(new Callback<LorlaDorApi.ShoutResult>() {
            @Override
            public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                if (!isAdded()) {
                    return;
                }

                // A missing body, a null e code or "error" ends the attempt silently, leaving
                // uuid_key unset. The next onCreateView starts over from 6 characters.
                if(response.body() == null ||
                        response.body().e == null ||
                        response.body().e.equals("error")){
                    return;
                }else if(response.body().e.equals("nameidIsRegistered")){
                    registerationNameID_UUID(uuid, i + 1);
                }else if (response.body().e.equals("bad") ||
                        response.body().e.equals("inputError")) {
                    Toast.makeText(activity, "Register failed. This account is incorrect.", Toast.LENGTH_LONG).show();
                }else if(response.body().e.equals("AllNothing")){
                    activity.lorlaDorApi.postCreateIdForShout(nameid, finalPass,uuid).enqueue(new Callback<LorlaDorApi.ShoutResult>() {
                        @Override
                        public void onResponse(Call<LorlaDorApi.ShoutResult> call, Response<LorlaDorApi.ShoutResult> response) {
                            if (!isAdded() ||
                                    response.body() == null) {
                                return;
                            }
                            if (response.body().e.equals("yes")) {
                                pref.edit()
                                        .putString("shoutId", response.body().shoutID)
                                        .putString("nameId", nameid)
                                        .putString("password", finalPass)
                                        .putString("uuid_key", response.body().uuid_key)
                                        .apply();
                                MethodSet.nameRegister(activity,pref);
                            } else {
                                Toast.makeText(activity, "account making error." + response.body().e, Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                            //明示的な処理なし
                        }
                    });
                }else if (response.body().e.equals("withdrawAccount") ||
                        response.body().e.equals("passIsNotCorrect") ||
                        response.body().e.equals("nameIsNotCorrect")) {
                    Toast.makeText(activity, "Error. This account cannot register." + response.body().e, Toast.LENGTH_LONG).show();
                }else if(response.body().e.equals("success") && response.body().uuid.equals(uuid)){
                        pref.edit()
                                .putString("shoutId", response.body().shoutID)
                                .putString("nameId", nameid)
                                .putString("password", finalPass)
                                .putString("uuid_key", response.body().uuid_key)
                                .apply();
                }else if(response.body().e.equals("success") && !response.body().uuid.equals(uuid)){
                    registerationNameID_UUID(uuid, i + 1);
                    //既存のアカウントが送られてきてしまった時 iを増やして追ってみる。
                }else{
                    Toast.makeText(activity, "Error." + response.body().e, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(Call<LorlaDorApi.ShoutResult> call, Throwable t) {
                //明示的な処理なし
            }
        });
    }

    /**
     * Of all the listener events, only closing the ad does any work. It reloads an ad and sends a
     * one-point cheering vote, so the vote goes out whenever a shown ad is closed, whether or not
     * onRewarded fired. The first load starts at the end of this method.
     */
    private void videoAdSetting(){
        //リワード広告の準備
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
                //何も書かない
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                //何も書かない
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Reloading here is what lets isLoaded() become true again for the next cheering
                // tap.
                loadRewardedVideoAd();
                cheeringPointVote(1);
            }
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                //何も書かない
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                //何も書かない
            }

            @Override
            public void onRewardedVideoAdOpened() {
                //何も書かない
            }

            @Override
            public void onRewardedVideoStarted() {
                //何も書かない
            }

            @Override
            public void onRewardedVideoCompleted() {
                //何も書かない
            }
        });
        loadRewardedVideoAd();
    }

    /**
     * The testFlag preference chooses which ad unit id is loaded. Both branches build their
     * request through makeAdRequest, so the child-directed tag and the consent choice apply to
     * each.
     */
    private void loadRewardedVideoAd() {
        if (pref.getBoolean("testFlag", false)) {
            mRewardedVideoAd.loadAd("ca-app-pub-3940256099942544/5224354917",
                    makeAdRequest());
        } else {
            mRewardedVideoAd.loadAd("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                    makeAdRequest());
        }
    }

    /**
     * Every caller ends with this method, which makes the text view visible and replaces its text
     * with the version label. A GONE set by the caller just before is therefore undone, and any
     * title text set earlier is overwritten.
     */
    private void versionSet() {
        mainTopTextView.setTextSize(20);
        mainTopTextView.setTextColor(Color.WHITE);
        mainTopTextView.setVisibility(View.VISIBLE);
        mainTopTextView.setText(" ver.1.11.14");
    }

    /**
     * Sends this client's version string with an app tag and unlocks online play and free match
     * only for certain replies: nowVersionIsNew, a comment containing 2434, or a title containing
     * test. Every other reply, and any transport failure, leaves both buttons disabled until the
     * next onCreateView.
     */
    private void versionCheck(){
        playOnlineButton.setEnabled(false);
        freeMatchButton.setEnabled(false);
        activity.lorlaDorApi.postVersionCheck("1.11.14","ww_lorlador").enqueue(new Callback<LorlaDorApi.VersionCheckResponce>() {
            @Override
            public void onResponse(Call<LorlaDorApi.VersionCheckResponce> call, Response<LorlaDorApi.VersionCheckResponce> response) {
                LorlaDorApi.VersionCheckResponce responce = response.body();
                if (!isAdded()) {
                    return;
                }
                // A missing answer, a null result, "failed" or "inputError" shows the network
                // alert and leaves online play locked.
                if (responce == null || responce.result == null || responce.result.equals("failed") || responce.result.equals("inputError")) {
                    Toast.makeText(activity, R.string.alert_failedCommunicateNetwork, Toast.LENGTH_LONG).show();
                    versionSet();
                    return;
                }
                // An up-to-date client resets the vtuber flag to 0 and unlocks both buttons.
                if (responce.result.equals("nowVersionIsNew")) {
                    pref.edit().putInt("vtuber", 0).apply();
                    mainTopTextView.setVisibility(View.GONE);
                    playOnlineButton.setEnabled(true);
                    freeMatchButton.setEnabled(true);
                    versionSet();
                    return;
                } else {
                    String comment = responce.comment;
                    // A comment containing 2434 sets vtuber to 1 and unlocks play. Any other
                    // comment, including a null one, resets vtuber to 0 before the title checks.
                    if (comment != null && comment.contains("2434")) {
                        pref.edit().putInt("vtuber", 1).apply();
                        mainTopTextView.setVisibility(View.GONE);
                        playOnlineButton.setEnabled(true);
                        freeMatchButton.setEnabled(true);
                        versionSet();
                        return;
                    } else {
                        pref.edit().putInt("vtuber", 0).apply();
                    }

                    // A title containing test unlocks play with vtuber already reset to 0.
                    if (responce.title != null && responce.title.contains("test")) {
                        mainTopTextView.setVisibility(View.GONE);
                        playOnlineButton.setEnabled(true);
                        freeMatchButton.setEnabled(true);
                        versionSet();
                        return;
                    }

                    // In every remaining case play stays locked. The version alert is shown as a
                    // toast, and when the title is non-empty it is also shown in the text view
                    // under the alert string. versionSet is not called on this path, so that text
                    // stays visible.
                    if (responce.title != null && !responce.title.isEmpty()) {
                        mainTopTextView.setText(getString(R.string.alert_versionAlert) + "\n" + responce.title);
                        mainTopTextView.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(activity, R.string.alert_versionAlert, Toast.LENGTH_LONG).show();
                }
            }
            // On a transport failure the buttons stay disabled, and neither the version label nor
            // a message is shown.
            @Override
            public void onFailure(Call<LorlaDorApi.VersionCheckResponce> call, Throwable t) {
                //明示的な処理なし
            }
        });

    }

    //RankingSpinner
    private void rankingTabSetting(){
        // Display labels are paired by index with the server column names below. Index 4, cheering
        // points, is special-cased in the listener, so both arrays must keep the same order and
        // length five.
        String[] categoryName =new String[5];
        categoryName[0] = getString(R.string.ranking_funniestPrize) + " " + getString(R.string.buttonText_freeMatch);
        categoryName[1] = getString(R.string.ranking_strongestPrize) + " " + getString(R.string.buttonText_freeMatch);
        categoryName[2] = getString(R.string.ranking_funniestPrize) + " " + getString(R.string.buttonText_friendMatch);
        categoryName[3] = getString(R.string.ranking_strongestPrize) + " " + getString(R.string.buttonText_friendMatch);
        categoryName[4] = getString(R.string.ranking_cheeringPt);

        String[] categoryNameForWw = {"score_on_a", "score_on_b", "score_off_a", "score_off_b", "score_on_c"};
        Map<String, String> categoryMapForWw = new HashMap<String, String>();
        for (int i = 0; i < 5; i++) {
            categoryMapForWw.put(categoryName[i], categoryNameForWw[i]);
        }

        // Interval labels map to the suffix joined onto the column name: weekly gives
        // score_on_a_week for the first category. Total maps to an empty suffix, but the listener
        // sends Total to makeRankingList, so that suffix is never joined.
        final String[] intervalName = {"Total", "daily", "weekly", "monthly"};
        String[] intervalNameForWw = {"", "day", "week", "month"};
        final Map<String, String> intervalMapForWw = new HashMap<String,String>();
        for (int i = 0; i < 4; i++) {
            intervalMapForWw.put(intervalName[i], intervalNameForWw[i]);
        }

        ArrayAdapter<String> category = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,categoryName);
        ArrayAdapter<String> interval = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,intervalName);

        rankIntervalSpinner.setAdapter(interval);
        rankCategorySpinner.setAdapter(category);
        // Weekly, position 2, is the starting interval.
        rankIntervalSpinner.setSelection(2);

        // Both spinners share one listener, and it always reads both current selections. Whichever
        // spinner changed, the requested board matches the pair now shown.
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cheering points have only a total board. Choosing them with any interval but
                // Total resets the interval spinner to position 0 and shows a toast. The board for
                // the pair is then requested below.
                if(rankCategorySpinner.getSelectedItemPosition() == 4 && rankIntervalSpinner.getSelectedItemPosition() != 0){
                    Toast.makeText(activity,"This Ranking is only \"Total\"",Toast.LENGTH_LONG).show();
                    rankIntervalSpinner.setSelection(0);
                }

                // Total sends the bare column, for example score_on_b. Any other interval goes
                // through makeIntervalRankingList with both mapped values.
                if (rankIntervalSpinner.getSelectedItemPosition() == 0) {
                    makeRankingList(categoryMapForWw.get(rankCategorySpinner.getSelectedItem()));
                } else {
                    makeIntervalRankingList(categoryMapForWw.get(rankCategorySpinner.getSelectedItem()), intervalMapForWw.get(rankIntervalSpinner.getSelectedItem()));
                }
        }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };

        rankCategorySpinner.setOnItemSelectedListener(itemSelectedListener);
        rankIntervalSpinner.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Allows one cheering video per device-local calendar day, compared as yyyy/MM/dd strings. The
     * date is saved only when an ad was loaded and shown. A tap while no ad is ready closes the
     * dialog without a message and does not use up the day.
     */
    @OnClick(R.id.cheeringButton)
    public void onClickCheeringButton(Button button){
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.alert_rewardVideoOk)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                        String cheerDate = format.format(new Date());
                        String savedDate = pref.getString("cheerDate","");
                        if(cheerDate.equals(savedDate)){
                            Toast.makeText(activity,"only once a day",Toast.LENGTH_LONG).show();
                            return;
                        }
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.show();
                            pref.edit().putString("cheerDate", cheerDate).apply();
                        }

                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Sends score as cheering points for the uuid field, with the stored name and icon. When any
     * HTTP response arrives, the cached myscore_on_c grows by score, for example 5 becomes 6 for a
     * score of 1, without reading the reply. A transport failure changes nothing locally.
     */
    public void cheeringPointVote(int score) {
        Call<LorlaDorApi.Result> call = activity.lorlaDorApi.postCheeringPointVote(0, 1, uuid, pref.getString("userName",""),pref.getInt("iconPosition",0), 1, 0, score, "scoreAdd");
        call.enqueue(new Callback<LorlaDorApi.Result>() {
            @Override
            public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                int point = pref.getInt("myscore_on_c", 0);
                pref.edit().putInt("myscore_on_c",point + score).apply();
            }

            @Override
            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                //明示的な処理なし
            }
        });
    }

    /**
     * View fields are unbound here, so no callback may touch them after this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Forwards resume to the rewarded ad instance created in videoAdSetting.
     */
    @Override
    public void onResume() {
        super.onResume();
        mRewardedVideoAd.resume(activity);
    }

    /**
     * Pauses the ad before the fragment's own pause, the mirror of onResume's order.
     */
    @Override
    public void onPause() {
        mRewardedVideoAd.pause(activity);
        super.onPause();
    }

    /**
     * Registers this fragment with the activity's leak watcher, then releases the rewarded ad.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // LeakCanaryで、メモリリークを確認する
        MainActivity.getRefWatcher(activity).watch(this);
        mRewardedVideoAd.destroy(activity);
    }

    /**
     * All five main buttons are disabled while the ban check runs, so repeated taps cannot start a
     * second request or navigation. Every reply path except navigation enables them again, unless
     * the fragment is no longer added.
     */
    @OnClick(R.id.freeMatchButton)
    public void  onClickFreeMatchButton(Button button){
        freeMatchButton.setEnabled(false);
        playOnlineButton.setEnabled(false);
        playOfflineButton.setEnabled(false);
        settingButton.setEnabled(false);
        otherButton.setEnabled(false);
        String uuid = pref.getString("uuid","");
        activity.lorlaDorApi.postCheckBanId(uuid).enqueue(new Callback<LorlaDorApi.CheckBanResult>() {
            @Override
            public void onResponse(Call<LorlaDorApi.CheckBanResult> call, Response<LorlaDorApi.CheckBanResult> response) {
                if (!isAdded()) {
                    return;
                }
                if (response.body() == null) {
                    // A missing body is handled like a transport failure, with a null throwable,
                    // and that path only re-enables the buttons.
                    onFailure(call, null);
                    return;
                }
                if (response.body().result.equals("banId")) {
                    String banReason = new String();
                    // banFlag chooses the message. Null and 1 share the one-week text, 2, 4 and 6
                    // each have their own text, and any other value gets the generic suspended
                    // text.
                    if (response.body().banFlag == null) {
                        banReason = getString(R.string.alert_ban1_week);
                    } else if (response.body().banFlag == 1) {
                        banReason = getString(R.string.alert_ban1_week);
                    } else if (response.body().banFlag == 2) {
                        banReason = getString(R.string.alert_ban2_hour);
                    } else if (response.body().banFlag == 4) {
                        banReason = getString(R.string.alert_ban4_day);
                    } else if (response.body().banFlag == 6) {
                        banReason = getString(R.string.alert_ban6_eternal);
                    } else {
                        banReason = getString(R.string.alert_thisAccountIsSuspended);
                    }
                    Toast.makeText(activity, banReason, Toast.LENGTH_LONG).show();
                    //banの場合
                    freeMatchButton.setEnabled(true);
                    playOnlineButton.setEnabled(true);
                    playOfflineButton.setEnabled(true);
                    settingButton.setEnabled(true);
                    otherButton.setEnabled(true);
                    return;

                } else {
                    // The player is not banned, so this fragment is removed and the free match
                    // settings screen takes its container. The transaction is added to the back
                    // stack, so Back returns to this screen.
                    FreeMatchSettingFragment fragment = new FreeMatchSettingFragment();
                    activity.getFragmentManager().beginTransaction().remove(MainTopFragment.this).replace(R.id.main_activity_content_wrap, fragment).addToBackStack(null).commit();
                }
            }

            @Override
            public void onFailure(Call<LorlaDorApi.CheckBanResult> call, Throwable t) {
                if (!isAdded()) {
                    return;
                }
                freeMatchButton.setEnabled(true);
                playOnlineButton.setEnabled(true);
                playOfflineButton.setEnabled(true);
                settingButton.setEnabled(true);
                otherButton.setEnabled(true);

            }
        });

    }

    /**
     * Online and offline play open a settings screen in place of this fragment. The other and
     * setting buttons open dialogs and leave fragment null, so the early return below skips the
     * transaction.
     */
    @OnClick({R.id.playOnlineButton, R.id.playOfflineButton, R.id.settingButton,R.id.otherButton})
    public void onClickMainButton(Button button) {
        Fragment fragment = null;
        switch (button.getId()){
            case R.id.playOnlineButton:
                fragment = new GameSettingFragment();
                break;
            case R.id.playOfflineButton:
                fragment = new OfflineSettingFragment();
                break;
            case R.id.otherButton:
                OtherDialogFlagment otherDialog = OtherDialogFlagment.newInstance(activity);
                FragmentManager fragmentManager = getFragmentManager();
                otherDialog.show(fragmentManager, "test");
                break;
            case R.id.settingButton:
                makeSetting();
                break;
        }
        if(fragment == null){
            return;
        }
        activity.getFragmentManager().beginTransaction().remove(this).replace(R.id.main_activity_content_wrap,fragment).addToBackStack(null).commit();

    }

    /**
     * Tapping the mini profile replaces the main buttons with the ranking panel, and
     * returnMainButton swaps them back. Neither handler changes the selected tab.
     */
    @OnClick(R.id.profileMiniWrap)
    public void onClickProfileMiniWrap(LinearLayout linearLayout){
        mainButtonWrap.setVisibility(View.GONE);
        rankingWrap.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.returnMainButton)
    public void onClickMainTopButton(Button button){
        rankingWrap.setVisibility(View.GONE);
        mainButtonWrap.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the total board for one score column and shows it in rankingList with shared ranks
     * for tied scores. A null body or a detached fragment shows nothing.
     */
    public void makeRankingList(String category){
        activity.lorlaDorApi.postScoreRanking("ranking", 0, 100,category).enqueue(new Callback<LorlaDorApi.RankingBoard>() {
            @Override
            public void onResponse(Call<LorlaDorApi.RankingBoard> call, Response<LorlaDorApi.RankingBoard> response) {
                LorlaDorApi.RankingBoard rank = response.body();
                if (!isAdded() || rank == null) {
                    return;
                }

                if (rank.result != null && rank.result.equals("success")) {

                    // Four parallel arrays, one slot per entry, are filled in server order and
                    // passed together to RankingListAdapter, so a row's name, rank, points and
                    // avatar share the same index.
                    String[] rankText = new String[rank.data.length];
                    String[] userNames = new String[rank.data.length];
                    String[] pointText = new String[rank.data.length];
                    int[] img = new int[rank.data.length];
                    int currentRank = 0;
                    int previousPoint = 0;
                    int point = 0;

                    for (int i = 0; rank.data.length > i; i++) {
                        LorlaDorApi.Ranking rankingUserData = rank.data[i];
                        // Entries with a non-empty idStr show its first 12 characters on a second
                        // line under the name. Other entries show only the name.
                        if (rankingUserData.idStr != null && !rankingUserData.idStr.equals("")) {
                            userNames[i] = rankingUserData.name + "\n" + rankingUserData.idStr.substring(0, 12);
                        } else {
                            userNames[i] = rankingUserData.name;
                        }
                        // category chooses which score field becomes the row's points. An
                        // unmatched category keeps the previous row's value, which is 0 for the
                        // first row.
                        if (category.equals("score_on_a")) {
                            point = rankingUserData.score_on_a;
                        } else if (category.equals("score_on_b")) {
                            point = rankingUserData.score_on_b;
                        } else if (category.equals("score_off_a")) {
                            point = rankingUserData.score_off_a;
                        } else if (category.equals("score_off_b")) {
                            point = rankingUserData.score_off_b;
                        } else if (category.equals("score_on_c")) {
                            point = rankingUserData.score_on_c;
                        }
                        pointText[i] = Integer.toString(point) + "pt";
                        // Tied scores share a rank and the next distinct score takes the next
                        // number, assuming the server returns entries in descending order: 50, 50,
                        // 30 gives ranks 1, 1, 2. The first row is rank 1 whatever its score.
                        if (i == 0 || point != previousPoint) {
                            currentRank++;
                            previousPoint = point;
                        }
                        rankText[i] = Integer.toString(currentRank);

                        int imgNo = rankingUserData.imgNo;
                        // The avatar resource is resolved with the same w-prefixed naming as the
                        // player's own avatar.
                        img[i] = getResources().getIdentifier("w" + String.valueOf(imgNo + 1), "drawable", activity.getPackageName());
                    }

                    RankingListAdapter rankingListAdapter = new RankingListAdapter(activity, R.layout.ranking_list_item, userNames, rankText, pointText,img);
                    rankingList.setAdapter(rankingListAdapter);
                    return;
                }
                // Any result other than success, including null, is shown as "error. " followed by
                // the result.
                Toast.makeText(activity, "error. " + rank.result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<LorlaDorApi.RankingBoard> call, Throwable t) {
                //明示的な処理なし
            }
        });
    }

    /**
     * Requests the column name joined with the interval suffix, for example score_off_a and week
     * give score_off_a_week. Below, the matching per-interval field is read from each entry.
     */
    public void makeIntervalRankingList(String category,String interval){
        activity.lorlaDorApi.postScoreIntervalRanking("ranking", 0, 100,category + "_" + interval).enqueue(new Callback<LorlaDorApi.RankingBoard>() {
            @Override
            public void onResponse(Call<LorlaDorApi.RankingBoard> call, Response<LorlaDorApi.RankingBoard> response) {
                LorlaDorApi.RankingBoard rank = response.body();
                if (!isAdded() || rank == null) {
                    return;
                }
                if (rank.result != null && rank.result.equals("success")) {

                    String[] rankText = new String[rank.data.length];
                    String[] userNames = new String[rank.data.length];
                    String[] pointText = new String[rank.data.length];
                    int[] img = new int[rank.data.length];
                    int currentRank = 0;
                    int previousPoint = 0;
                    int point = 0;

                    for (int i = 0; rank.data.length > i; i++) {
                        LorlaDorApi.Ranking rankingUserData = rank.data[i];
                        // Unlike the total board, every row shows the first 12 characters of uuid
                        // under the name, not idStr.
                        userNames[i] = rankingUserData.name + "\n" + rankingUserData.uuid.substring(0, 12);
                        if (category.equals("score_on_a")) {
                            // Any interval other than day or week reads the month field.
                            if (interval.equals("day")) {
                                point = rankingUserData.score_on_a_day;
                            } else if (interval.equals("week")) {
                                point = rankingUserData.score_on_a_week;
                            } else {
                                point = rankingUserData.score_on_a_month;
                            }
                        } else if (category.equals("score_on_b")) {
                            if (interval.equals("day")) {
                                point = rankingUserData.score_on_b_day;
                            } else if (interval.equals("week")) {
                                point = rankingUserData.score_on_b_week;
                            } else {
                                point = rankingUserData.score_on_b_month;
                            }
                        } else if (category.equals("score_off_a")) {
                            if (interval.equals("day")) {
                                point = rankingUserData.score_off_a_day;
                            } else if (interval.equals("week")) {
                                point = rankingUserData.score_off_a_week;
                            } else {
                                point = rankingUserData.score_off_a_month;
                            }
                        } else if (category.equals("score_off_b")) {
                            if (interval.equals("day")) {
                                point = rankingUserData.score_off_b_day;
                            } else if (interval.equals("week")) {
                                point = rankingUserData.score_off_b_week;
                            } else {
                                point = rankingUserData.score_off_b_month;
                            }
                        } else if (category.equals("score_on_c")) {
                            if (interval.equals("day")) {
                                point = rankingUserData.score_on_c_day;
                            } else if (interval.equals("week")) {
                                point = rankingUserData.score_on_c_week;
                            } else {
                                point = rankingUserData.score_on_c_month;
                            }
                        }
                        pointText[i] = Integer.toString(point) + "pt";
                        // Ranks follow the total board's tie rule. For example, points 40, 40, 40
                        // and 10 get ranks 1, 1, 1 and 2.
                        if (i == 0 || point != previousPoint) {
                            currentRank++;
                            previousPoint = point;
                        }
                        rankText[i] = Integer.toString(currentRank);
                        int imgNo = rankingUserData.imgNo;
                        img[i] = getResources().getIdentifier("w" + String.valueOf(imgNo + 1), "drawable", activity.getPackageName());

                    }
                    RankingListAdapter rankingListAdapter = new RankingListAdapter(activity, R.layout.ranking_list_item, userNames, rankText, pointText,img);
                    rankingList.setAdapter(rankingListAdapter);
                    return;
                }
                Toast.makeText(activity, "error. " + rank.result, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<LorlaDorApi.RankingBoard> call, Throwable t) {
                // ラグがあるなど そもそも通信がダメだな
            }
        });
    }

    /**
     * Builds the recent-players list once, then registers the main tab listener. Each selection
     * hides every panel with goneWrap and shows the one for the selected tab. A reselection reruns
     * the same code, so tapping the current tab reloads it.
     */
    public void mainTabSetting(){
        makeLatestUserTab();
        mainTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //ここの一番最初の処理必要 gone
                goneWrap();
                // Tab 0 shows only the main buttons. Tab 1 shows the recent list built at startup
                // without rebuilding it. Tab 4 leaves every panel hidden.
                if (mainTabLayout.getTabAt(0).isSelected()) {
                    //最初の画面
                    mainButtonWrap.setVisibility(View.VISIBLE);
                } else if (mainTabLayout.getTabAt(1).isSelected()) {
                    checkLatestUserWrap.setVisibility(View.VISIBLE);
                    //最近あそんだ人

                } else if (mainTabLayout.getTabAt(2).isSelected()) {
                    friendUserWrap.setVisibility(View.VISIBLE);
                    //友達　ReceiveFriendRequest sendingFriendRequest
                    makeFriendTab();
                    friendTabLayout.getTabAt(0).select();

                } else if (mainTabLayout.getTabAt(3).isSelected()) {
                    blockingUserWrap.setVisibility(View.VISIBLE);
                    // The block list is fetched fresh from the server each time this tab is shown.
                    makeBlockingTab();

                } else if (mainTabLayout.getTabAt(4).isSelected()) {

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
    }

    /**
     * Reads the JSON array stored under users and lists it newest first: row i shows entry
     * size-1-i, so the last stored player appears at the top. A missing or empty users string
     * returns before any adapter or click listener is set.
     */
    public void makeLatestUserTab(){
        ArrayList<LorlaDorApi.EntryMember> users = new ArrayList<>();
        Gson gson = new Gson();
        if(pref.getString("users","").equals("")) {
            return;
        }
        users = gson.fromJson(pref.getString("users",""),new TypeToken<ArrayList<LorlaDorApi.EntryMember>>(){}.getType());
        String[] rankText = new String[users.size()];
        String[] userNames = new String[users.size()];
        String[] pointText = new String[users.size()];
        int[] img = new int[users.size()];
        String[] uuids = new String[users.size()];
        for (int i = 0; i < users.size(); i++) {
            int j = users.size()  -1 - i;
            rankText[i] = "";
            userNames[i] = users.get(j).userName;
            if (users.get(j).uuid != null) {
                // Players without a uuid show only their name.
                userNames[i] = userNames[i] + "\n" + users.get(j).uuid.substring(0, 12);
            }
            // The points column holds the room number instead of a score, and the rank column
            // stays blank.
            pointText[i] = getString(R.string.setting_RoomNumber) + "\n" + Integer.toString(users.get(j).roomNo);

            // uuids are stored in the same reversed order as the rows, so the clicked position
            // finds the matching player.
            uuids[i] = users.get(j).uuid;

            int imgNo = users.get(j).imgNo;
            img[i] = getResources().getIdentifier("w" + String.valueOf(imgNo + 1), "drawable", activity.getPackageName());
        }
        final RankingListAdapter rankingListAdapter = new RankingListAdapter(activity, R.layout.ranking_list_item, userNames, rankText, pointText,img);
        latestUserList.setAdapter(rankingListAdapter);
        latestUserList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder dialog;
                dialog = new AlertDialog.Builder(getActivity());
                String[] choice = {getString(R.string.setting_registerFriend), getString(R.string.setting_blockingUser)};
                dialog.setItems(choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The uuid field is reloaded from pref before either action, and the
                        // request or block below uses it.
                        uuid = pref.getString("uuid", "");
                        switch (which) {
                            case 0:
                                //友達申請処理 次ダイアログ
                                MethodSet.friendAction(activity,MainTopFragment.this,pref,uuid,uuids[position]);
                                break;

                            case 1:
                                //ブロック処理 次ダイアログ
                                AlertDialog.Builder blockDialog;
                                blockDialog = new AlertDialog.Builder(activity);
                                blockDialog.setMessage(getString(R.string.setting_blockingUser));
                                blockDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The limit of 50 is checked against the locally cached
                                        // count. makeBlockingTab resets that count to the server
                                        // list's length, and each successful block here adds one
                                        // to the count read when OK was tapped.
                                        int blockedNum = pref.getInt("blockedNum",0);
                                        if (blockedNum >= 50) {
                                            Toast.makeText(activity, "Number of blocked user is limit. Max is 50.", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                        activity.lorlaDorApi.postBlockId(uuid, uuids[position], 1).enqueue(new Callback<LorlaDorApi.Result>() {
                                                @Override
                                                public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                                    if (!isAdded() || response.body() == null || response.body().result == null) {
                                                        return;
                                                    }
                                                    // An already blocked user leaves the count unchanged
                                                    // and only shows a toast.
                                                    if (response.body().result.equals("alreadyBlocked")) {
                                                        Toast.makeText(activity, "already blocked", Toast.LENGTH_LONG).show();
                                                    } else if (response.body().result.equals("success")) {
                                                        pref.edit().putInt("blockedNum", blockedNum + 1).apply();
                                                    } else {
                                                        Toast.makeText(activity, "error. blocking failed " + response.body().result, Toast.LENGTH_LONG).show();
                                                        return;
                                                    }
                                                }

                                            @Override
                                            public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                                                //明示的な処理なし
                                            }
                                        });
                                    }
                                });
                                blockDialog.setNegativeButton("Cancel", null);
                                blockDialog.show();
                                break;

                            case 2:
                            default:
                                break;
                        }
                    }
                });
                AlertDialog alert = dialog.create();
                alert.show();
            }
        });
    }
    /**
     * Loads the server's block list for this uuid, syncs blockedNum to its length, and numbers
     * rows from 1. Tapping a row offers to release the block. A successful release selects tab 3
     * again, and because that tab is already selected, the reselect handler rebuilds this list.
     */
    public void makeBlockingTab(){
        uuid = pref.getString("uuid","");
        activity.lorlaDorApi.postCheckBlock(uuid).enqueue(new Callback<LorlaDorApi.CheckBlockResult>() {
            @Override
            public void onResponse(Call<LorlaDorApi.CheckBlockResult> call, Response<LorlaDorApi.CheckBlockResult> response) {
                if (!isAdded() || response.body() == null) {
                    return;
                }
                final LorlaDorApi.BlockedUser[] blockedUsers = response.body().data;
                String[] rankText = new String[blockedUsers.length];
                String[] userNames = new String[blockedUsers.length];
                String[] pointText = new String[blockedUsers.length];
                String[] uuids = new String[blockedUsers.length];
                int[] img = new int[blockedUsers.length];
                // The count is stored before the rows are built, so the 50 limit in
                // makeLatestUserTab always uses the latest server count.
                pref.edit().putInt("blockedNum",blockedUsers.length).apply();
                for (int i = 0; i < blockedUsers.length; i++) {
                    rankText[i] = Integer.toString(i + 1);
                    userNames[i] = blockedUsers[i].name + "\n" + blockedUsers[i].blocked_uuid.substring(0,12);
                    uuids[i] = blockedUsers[i].blocked_uuid;
                    pointText[i] = "";

                    int imgNo = blockedUsers[i].imgNo;
                    img[i] = getResources().getIdentifier("w" + String.valueOf(imgNo + 1), "drawable", activity.getPackageName());
                }
                RankingListAdapter rankingListAdapter = new RankingListAdapter(activity, R.layout.ranking_list_item, userNames, rankText, pointText,img);
                blockingUserList.setAdapter(rankingListAdapter);
                blockingUserList.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        AlertDialog.Builder dialog;
                        dialog = new AlertDialog.Builder(getActivity());
                            dialog.setMessage(getString(R.string.alert_explainBlock));
                            dialog.setPositiveButton(getString(R.string.setting_blockingRelease), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    activity.lorlaDorApi.postBlockRelease(uuid, blockedUsers[position].blocked_uuid,null).enqueue(new Callback<LorlaDorApi.Result>() {
                                        @Override
                                        public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                            if (!isAdded() || response.body() == null) {
                                                return;
                                            }
                                            LorlaDorApi.Result result = response.body();
                                            if (result.result == null || !result.result.equals("success")) {
                                                Toast.makeText(activity, "error, " + result.result, Toast.LENGTH_LONG).show();
                                            } else {
                                                // Selecting the current tab goes through
                                                // onTabReselected and onTabSelected, which reloads
                                                // the block list without the released user.
                                                mainTabLayout.getTabAt(3).select();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {
                                            //明示的な処理なし
                                        }
                                    });
                                }
                            });
                            dialog.setNegativeButton("Cancel", null);
                            dialog.show();
                        }
                    });
            }

            @Override
            public void onFailure(Call<LorlaDorApi.CheckBlockResult> call, Throwable t) {
                //明示的な処理なし
            }
        });
    }
    /**
     * Friend tab positions 0, 1 and 2 map to the request types friend, receiveFriendRequest and
     * sendingFriendRequest. Any other position sends null. Reselection repeats the same request,
     * which reloads the list.
     */
    public void makeFriendTab(){
        friendTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String requestType = null;
                if (tab.getPosition() == 0) {
                    requestType = "friend";
                }
                if (tab.getPosition() == 1) {
                    requestType = "receiveFriendRequest";
                }
                if (tab.getPosition() == 2) {
                    requestType = "sendingFriendRequest";
                }
                makeFriendList(requestType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
    }

    /**
     * Fetches one list type with uuid and uuid_key and fills friendList. An empty or missing list
     * clears the adapter, so a stale list from another tab is not left on screen.
     */
    public void makeFriendList(final String requestType){
        uuid = pref.getString("uuid","");
        final String uuid_key = pref.getString("uuid_key","");
        activity.lorlaDorApi.postGetFriendInfo(uuid,uuid_key,requestType).enqueue(new Callback<ArrayList<LorlaDorApi.Friend>>() {
            @Override
            public void onResponse(Call<ArrayList<LorlaDorApi.Friend>> call, Response<ArrayList<LorlaDorApi.Friend>> response) {
                final ArrayList<LorlaDorApi.Friend> friends = response.body();
                if (!isAdded()) {
                    return;
                }
                if(friends == null || friends.size() == 0){
                    friendList.setAdapter(null);
                    return;
                }
                String[] rankText = new String[friends.size()];
                String[] userNames = new String[friends.size()];
                String[] pointText = new String[friends.size()];
                int[] img = new int[friends.size()];
                String[] uuids = new String[friends.size()];
                int[] friendIds = new int[friends.size()];
                for (int i = 0; friends.size() > i; i++) {
                    // The "!" unread mark is set only on the friends tab. On the two request tabs,
                    // rankText entries are left null.
                    if(friendTabLayout.getTabAt(0).isSelected()){
                        if(friends.get(i).unread_flag == 1){
                            rankText[i] = "!";
                        }else{
                            rankText[i] = "";
                        }
                    }
                    uuids[i] = friends.get(i).uuid;
                    friendIds[i] = friends.get(i).friendId;
                    userNames[i] = friends.get(i).myName;

                    if (friends.get(i).uuid != null) {
                        userNames[i] = userNames[i] + "\n" + friends.get(i).uuid.substring(0, 12);
                    }

                    int imgNo = friends.get(i).myIconNo;
                    img[i] = getResources().getIdentifier("w" + String.valueOf(imgNo + 1), "drawable", activity.getPackageName());
                }

                Gson gson = new Gson();
                // The uuids shown are saved as a JSON array under friendUUIDList. Each load
                // overwrites it with the list of whichever tab loaded last.
                pref.edit().putString("friendUUIDList", gson.toJson(uuids)).apply();
                final RankingListAdapter rankingListAdapter = new RankingListAdapter(activity, R.layout.ranking_list_item, userNames, rankText, pointText,img);
                friendList.setAdapter(rankingListAdapter);
                friendList.setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        AlertDialog.Builder dialog;
                        dialog = new AlertDialog.Builder(getActivity());
                        // The currently selected friend tab decides the tap action. A friend opens
                        // the chat screen with the display name cut at the newline added above. A
                        // received request offers to accept through MethodSet.friendAction. A sent
                        // request does nothing on tap.
                        if (friendTabLayout.getTabAt(0).isSelected()) {
                            activity.getFragmentManager().beginTransaction()
                                    .remove(MainTopFragment.this)
                                    .replace(R.id.main_activity_content_wrap,
                                            FriendChatFragment.newInstance(
                                                    uuid,
                                                    pref.getString("uuid_key",""),
                                                    uuids[position],
                                                    "friend",
                                                    pref,
                                                    userNames[position].split("\n")[0]))
                                    .addToBackStack(null)
                                    .commit();

                        } else if(friendTabLayout.getTabAt(1).isSelected()){
                            //申請を受けた

                            dialog.setPositiveButton(getString(R.string.setting_registerFriend), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MethodSet.friendAction(activity,MainTopFragment.this,pref,uuid,uuids[position]);
                                }
                            });
                            dialog.setNegativeButton("Cancel",null);
                            dialog.show();
                        }else if(friendTabLayout.getTabAt(2).isSelected()){
                            //申請を送った
                        }
                    }
                });
                friendList.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // A long press deletes. The friends tab sends deleteFriend, and both
                        // request tabs send deleteRequest. Any HTTP reply reloads the same list
                        // type while the fragment is still added. Returning true marks the long
                        // press as handled.
                        if(friendTabLayout.getTabAt(0).isSelected()){

                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.alert_DeleteFriend))
                                    .setPositiveButton(getString(R.string.setting_delete), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.lorlaDorApi.postDeleteFriendAction(uuid,pref.getString("uuid_key",""),uuids[position],"deleteFriend").enqueue(new Callback<LorlaDorApi.Result>() {
                                                @Override
                                                public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                                    if (isAdded()) makeFriendList(requestType);
                                                }

                                                @Override
                                                public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {

                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();
                        }else{
                            new AlertDialog.Builder(getActivity())
                                    .setMessage(getString(R.string.alert_DeleteRequest))
                                    .setPositiveButton(getString(R.string.setting_delete), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            activity.lorlaDorApi.postDeleteFriendAction(uuid,pref.getString("uuid_key",""),uuids[position],"deleteRequest").enqueue(new Callback<LorlaDorApi.Result>() {
                                                @Override
                                                public void onResponse(Call<LorlaDorApi.Result> call, Response<LorlaDorApi.Result> response) {
                                                    if (isAdded()) makeFriendList(requestType);
                                                }

                                                @Override
                                                public void onFailure(Call<LorlaDorApi.Result> call, Throwable t) {

                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .show();

                        }
                        return true;
                    }
                });
            }

            @Override
            public void onFailure(Call<ArrayList<LorlaDorApi.Friend>> call, Throwable t) {
                //明示的な処理なし
            }
        });

    }


    /**
     * Builds the settings menu. The sixth item, Change consent, appears only when the consent SDK
     * reports an EEA or unknown location. Items 0 to 4 are identical in both arrays, so the switch
     * indexes hold in either case.
     */
    public void makeSetting(){
        final String[] choice;
        if(ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown()){
            choice = new String[]{getString(R.string.setting_languageForBattle), getString(R.string.setting_changeVolume),getString(R.string.buttonText_notification), getString(R.string.buttonText_AccountInformation), getString(R.string.buttonText_ChangeAccount), "Change consent"};
        }else{
            choice = new String[]{getString(R.string.setting_languageForBattle), getString(R.string.setting_changeVolume),getString(R.string.buttonText_notification), getString(R.string.buttonText_AccountInformation), getString(R.string.buttonText_ChangeAccount)};
        }
        AlertDialog.Builder dialog;
        dialog = new AlertDialog.Builder(getActivity());
        dialog.setItems(choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                 switch (which) {
                     case 0:
                         //言語設定
                         AlertDialog.Builder languageBuilder;
                         languageBuilder = new AlertDialog.Builder(getActivity());
                         languageBuilder.setTitle(R.string.setting_languageForBattle);
                         final String[] language = {"日本語", "English", "Français", "中文","한국어"};
                         languageBuilder.setItems(language, new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 // Stores the chosen battle language as a short code under
                                 // languageForBattle. The code order matches the label order in
                                 // the array above.
                                 switch (which) {
                                     case 0:
                                         //日本語
                                         pref.edit().putString("languageForBattle", "ja").apply();
                                         break;
                                     case 1:
                                         //英語
                                         pref.edit().putString("languageForBattle", "en").apply();
                                         break;
                                     case 2:
                                         //フランス語
                                         pref.edit().putString("languageForBattle", "fr").apply();
                                         break;
                                     case 3:
                                         //中国語
                                         pref.edit().putString("languageForBattle", "zh").apply();
                                         break;
                                     case 4:
                                         //韓国語
                                         pref.edit().putString("languageForBattle", "ko").apply();
                                         break;
                                 }
                             }
                         });
                         final AlertDialog langageDialog = languageBuilder.create();
                         langageDialog.show();
                         break;
                     case 1:
                         // Sets the music stream to its current volume, which changes nothing but
                         // makes the system volume panel appear through FLAG_SHOW_UI.
                         AudioManager myAudioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                         myAudioManager.setStreamVolume(
                             AudioManager.STREAM_MUSIC,
                             myAudioManager.getStreamVolume(
                                 AudioManager.STREAM_MUSIC
                             ),
                             AudioManager.FLAG_SHOW_UI
                         );
                         break;
                      case 2:
                          final String[] notificationChoice = {"ON","OFF"};
                          // Notifications default to on. The dialog preselects index 0 for ON or 1
                          // for OFF, and checkedItems keeps only the last tapped index for OK to
                          // save. For example, tapping OFF and then OK stores false, while OK with
                          // no tap saves the current setting again.
                          boolean notification = pref.getBoolean("notification",true);
                          int notificationNo;
                          if(notification){
                              notificationNo = 0;
                          }else{
                              notificationNo = 1;
                          }
                          final List<Integer> checkedItems = new ArrayList<>();
                          checkedItems.add(notificationNo);
                          new AlertDialog.Builder(getActivity())
                              .setTitle(getString(R.string.buttonText_notification))
                              .setSingleChoiceItems(notificationChoice, notificationNo, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      checkedItems.clear();
                                      checkedItems.add(which);
                                  }
                              })
                              .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      if (checkedItems.isEmpty()) {
                                          return;
                                      }
                                      Boolean setNotification;
                                      if (checkedItems.get(0) == 0) {
                                          setNotification = true;
                                      } else {
                                          setNotification = false;
                                      }
                                      pref.edit().putBoolean("notification",setNotification).apply();

                                  }
                              })
                              .setNegativeButton("Cancel", null)
                              .show();
                          break;
                      case 3:
                          AlertDialog.Builder alertDialog_ask = new AlertDialog.Builder(getActivity());
                          alertDialog_ask.setTitle(getString(R.string.buttonText_AccountInformation));
                          // Shows the name id and password as stored by registration or by the
                          // account change dialog.
                          alertDialog_ask.setMessage("NameId :" + pref.getString("nameId", "") + "\nPassword :" + pref.getString("password", ""));
                          alertDialog_ask.create().show();
                         break;
                    case 4:
                        SimpleLoginDialogFragment loginDialog = SimpleLoginDialogFragment.newInstance(activity);
                        FragmentManager fragmentManager = getFragmentManager();
                        loginDialog.show(fragmentManager, "test");
                        break;
                    case 5:
                        // The form must be assigned to consentform before load(), because its
                        // loaded callback shows it through that field.
                        consentform = makeConsentForm(activity);
                        consentform.load();
                        break;
                }
            }
        });

        final AlertDialog alert = dialog.create();
        alert.show();

    }

    /**
     * Hides all five panels. Tab handlers call this first and then show the panel they need, so
     * panels never stack on each other.
     */
    public void goneWrap(){
        mainButtonWrap.setVisibility(View.GONE);
        rankingWrap.setVisibility(View.GONE);
        blockingUserWrap.setVisibility(View.GONE);
        checkLatestUserWrap.setVisibility(View.GONE);
        friendUserWrap.setVisibility(View.GONE);
    }

    /**
     * Builds a consent form that offers personalized and non-personalized ads. Its privacy URL
     * comes from a string resource, and a malformed value leaves url null after printing the stack
     * trace. When the form closes with PERSONALIZED or NON_PERSONALIZED, the choice is recorded
     * through PersonalizedAdManager; any other status changes nothing.
     */
    public ConsentForm makeConsentForm(Context context){
        String privacyUrl = getString(R.string.share_itunesURL);
        URL url = null;
        try {
            url = new URL(privacyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return new ConsentForm.Builder(context, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentform.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                    }
                    @Override
                    public void onConsentFormClosed( ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        PersonalizedAdManager personalizedAdManager = new PersonalizedAdManager(activity);
                        switch (consentStatus) {
                            case PERSONALIZED:
                                personalizedAdManager.updatePersonalized();
                                break;
                            case NON_PERSONALIZED:
                                personalizedAdManager.updateNonPersonalized();
                                break;
                            default:
                                break;
                        }
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
    }

    /**
     * Reads the separate DATA_AD preferences file, not pref. A missing key counts as personalized.
     */
    public boolean isPersonalized() {
        SharedPreferences pref = activity.getSharedPreferences("DATA_AD", Context.MODE_PRIVATE);
        return pref.getBoolean("KEY_AD_PERSONALIZED", true);
    }

    /**
     * Every request is tagged child-directed. When the stored choice is non-personalized, the npa
     * value "1" is added as an AdMob network extra, which asks for non-personalized ads. Every
     * rewarded ad load builds its request here.
     */
    public AdRequest makeAdRequest() {
        // tagForChildDirectedTreatment は13未満の子供向けかどうか

        AdRequest.Builder builder = new AdRequest.Builder()
                .tagForChildDirectedTreatment(true);

        if (!isPersonalized()) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }
}
