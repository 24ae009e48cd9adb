/*
 * Hosts the app's one content area and gates startup on ad consent before it shows the top
 * fragment and a banner ad. onCreate builds the banner and asks the consent library for the user's
 * status. Depending on region and status, it either loads the ad and posts runnable right away, or
 * loads a consent form whose close handler does the same after recording the choice. runnable
 * swaps MainTopFragment into the content wrap only while fragmentActionFlag is true, and that flag
 * follows the pause and resume callbacks. onCreate also builds the HTTP client and the lorlaDorApi
 * Retrofit interface, exposed as a public field.
 */
package com.lorlador.sympathy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.lorlador.sympathy.comm.LorlaDorApi;
import com.lorlador.sympathy.helper.PersonalizedAdManager;
import com.lorlador.sympathy.view.MainTopFragment;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;


public class MainActivity extends AppCompatActivity  {

    /**
     * TAG also names the SharedPreferences file opened in onCreate, and MyFirebaseMessagingService
     * opens the same file by the literal "MainActivity", so changing TAG would split the two.
     */
    public static String TAG = "MainActivity";

    /**
     * Stays null until ButterKnife.bind(this) runs, near the end of onCreate.
     */
    @BindView(R.id.main_activity_content_wrap)
    public FrameLayout contentWrap;

    /**
     * When false, onKeyDown swallows the back key and onSupportNavigateUp does nothing.
     */
    public Boolean canGoBack = true;

    public SharedPreferences pref;

    /**
     * Set by LeakCanary.install in onCreate and handed out through getRefWatcher.
     */
    private RefWatcher refWatcher;

    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * True while fragment transactions can be committed. It starts true, onPause clears it and
     * onPostResume sets it again.
     */
    public Boolean fragmentActionFlag = true;
    public FrameLayout adContainerView;
    public AdView adView;
    /**
     * Assigned in onConsentInfoUpdated before load() is called, because onConsentFormLoaded shows
     * the form through this field and not through a local.
     */
    public ConsentForm consentForm;


    /**
     * Builds a form that offers both personalized and non-personalized choices. If the privacy URL
     * fails to parse, the exception is only printed and null is passed to the builder.
     */
    public ConsentForm makeConsentForm(Context context) {
        URL privacyUrl = null;

        try {
            privacyUrl = new URL("http://site.example/fr/politique-de-confidentialite/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return new ConsentForm.Builder(context, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                // Consent form loaded successfully.
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
                // Consent form was displayed.
            }

            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Consent form was closed.
                PersonalizedAdManager myPrivacyManager = new PersonalizedAdManager(getApplicationContext());
                // PERSONALIZED and NON_PERSONALIZED record the choice through
                // PersonalizedAdManager before the ad request below is built. UNKNOWN shows a
                // toast and finishes the activity, and the return skips both the ad load and the
                // fragment post.
                switch (consentStatus) {
                    case PERSONALIZED:
                        myPrivacyManager.updatePersonalized();
                        break;
                    case NON_PERSONALIZED:
                        myPrivacyManager.updateNonPersonalized();
                        break;
                    case UNKNOWN:
                        Toast.makeText(context, "Consent Error.", Toast.LENGTH_LONG).show();
                        endApp();
                        return;
                }
                // The ad and the top fragment start only once the form closes with a choice, as on
                // the other paths in onCreate.
                adView.loadAd(makeAdRequest());
                handler.post(runnable);
            }

            @Override
            public void onConsentFormError(String errorDescription) {
                // Consent form error.
                endApp();
            }
        })

                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()

                .build();
    }

    /**
     * finish() closes only this activity, not other activities in the task.
     */
    private void endApp() {
        finish();
    }

    /**
     * The context must be this activity itself, because the cast throws ClassCastException for any
     * other Context.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MainActivity activity = (MainActivity) context;
        return activity.refWatcher;
    }

    /**
     * Stays null until the last step of onCreate assigns it.
     */
    public LorlaDorApi lorlaDorApi = null;
    public ObjectMapper objectMapper=new ObjectMapper();
    public MediaType json = MediaType.parse("application/json");
    public MediaType image = MediaType.parse("image/*");
    public MediaType text = MediaType.parse("text/plain");

    public Handler handler;

    /**
     * Clearing the flag makes runnable retry instead of committing a transaction while paused.
     * Pending posts are kept, so the top fragment shows once resumed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        fragmentActionFlag = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume runs after the activity's own resume work, including resuming its
        // fragments, so commits are allowed again from this point.
        fragmentActionFlag = true;
    }

    // Shows the top fragment, retrying every 500 ms while fragment transactions are not allowed.
    public Runnable runnable = new Runnable() {
        public void run() {
            // Each successful run replaces whatever is in the content wrap with a new
            // MainTopFragment through the framework fragment manager.
            if(fragmentActionFlag) {
                MainTopFragment fragmentTop = new MainTopFragment();
                getFragmentManager().beginTransaction().replace(
                        R.id.main_activity_content_wrap,
                        fragmentTop
                ).commit();
            }else if (!isDestroyed()) {
                // Reposting itself keeps polling until the flag is set again, while the activity
                // lives.
                handler.postDelayed(runnable, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // While this activity is in front, the volume keys adjust media volume rather than ringer
        // volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        try {
            // Updates the security provider through Play services. A failure is only printed, and
            // startup continues with the existing provider.
            ProviderInstaller.installIfNeeded(getApplication());
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        pref = getSharedPreferences(TAG, MODE_PRIVATE);

        // Sets the consent library's debug geography to the EEA, which feeds the
        // isRequestLocationInEeaOrUnknown check in the update callback below.
        ConsentInformation.getInstance(MainActivity.this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);

        adContainerView = this.findViewById(R.id.main_activity_AdView_container);

        // The banner is built and attached here, but no ad is requested until consent handling
        // decides to call loadAd.
        adView = new AdView(this);

        MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

        adView.setAdSize(AdSize.SMART_BANNER);
        // The testFlag preference defaults to false. When it is set, the first ad unit id is used;
        // otherwise the second one is.
        if(pref.getBoolean("testFlag", false)) {
            adView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        }else{
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }

        adContainerView.addView(adView);

        // Created here, on the main thread, before requestConsentInfoUpdate, so any consent
        // callback that posts runnable finds the handler already set.
        handler = new Handler();

        // Load failures are only logged with their error code, and clicks are ignored.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode ) {
                Log.d("lorlador MainActivity", "onAdFailedToLoad error int is " + String.valueOf(errorCode));
            }
            @Override
            public void onAdClicked() {

            }
        });

        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.this);
                String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
                consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // User's consent status successfully updated.
                        if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                            boolean consentFlag = false;
                            switch (consentStatus) {
                                case PERSONALIZED:
                                case NON_PERSONALIZED:
                                    consentFlag = true;
                                    break;
                                case UNKNOWN:
                                    break;
                            }
                            if (consentFlag) {
                                adView.loadAd(makeAdRequest());
                                handler.post(runnable);
                            }else{
                                // Assigned before load() so that onConsentFormLoaded can reach the
                                // form through the field.
                                consentForm = makeConsentForm(MainActivity.this);
                                consentForm.load();
                            }
                        }else {
                            adView.loadAd(makeAdRequest());
                            handler.post(runnable);
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        // User's consent status failed to update.
                        Toast.makeText(MainActivity.this.getApplication(), "Network Error. If you need OnlinePlay, Please APP Restart.", Toast.LENGTH_LONG).show();
                        // Without consent info no ad is loaded, but the top fragment is still
                        // shown, so the app stays usable.
                        handler.post(runnable);
                    }
                });


        // Logs a SELECT_CONTENT event with item id "APP START" and item name TAG on every
        // onCreate, including when the activity is recreated.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle startBundle = new Bundle();
        startBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "APP START");
        startBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, TAG);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, startBundle);

        // Bind Events
        ButterKnife.bind(this);

        refWatcher = LeakCanary.install(getApplication());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Application interceptors run in the order they are added, so the logging interceptor
        // added after this one records the request with the replaced User-Agent.
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // header() replaces any User-Agent already set, while the method and body are
                // copied unchanged.
                Request request = original.newBuilder()
                        .header("User-Agent", "LorlaDor Android/DEVICE:" + Build.DEVICE + "/MODEL:" + Build.MODEL)
                        .method(original.method(), original.body())
                        .build();

                return chain.proceed(request);
            }
        });
        httpClient.addInterceptor(logging);

        // Init API
        lorlaDorApi = new Retrofit.Builder()
                .baseUrl(System.getProperty("lorlador.api", "https://api.example/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create())
                .client(httpClient.build())
                .build()
                .create(LorlaDorApi.class);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * When canGoBack is false, the back key returns false without calling super, so the activity's
     * default back handling never starts. Every other key, and back when allowed, goes to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(!canGoBack) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up button acts like back only when canGoBack is true. Returning false tells
        // the caller nothing was handled.
        if (canGoBack) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Reads KEY_AD_PERSONALIZED from the "DATA_AD" preference file and returns true when nothing
     * is stored yet.
     */
    public boolean isPersonalized() {
        SharedPreferences sharedPreferences =
                getApplication().getSharedPreferences("DATA_AD", MODE_PRIVATE);
        return sharedPreferences.getBoolean("KEY_AD_PERSONALIZED", true);
    }

    public AdRequest makeAdRequest() {
        // Every request is tagged for child-directed treatment, whatever the personalization
        // choice.
        AdRequest.Builder builder = new AdRequest.Builder().tagForChildDirectedTreatment(true);
        if (!isPersonalized()) {
            // Request non-personalized ads.
            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            // The extras are attached for the AdMob adapter only, so they affect only that
            // network's ad requests.
            builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        return builder.build();
    }
}
