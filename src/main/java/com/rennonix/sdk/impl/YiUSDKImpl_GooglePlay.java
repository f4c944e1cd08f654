/*
 * Links the game's SDK base to Google Play billing through IabHelper, to Heyzap for interstitial,
 * rewarded video and native ads, and to Adjust for tracking. onInit starts Heyzap and Adjust, then
 * begins billing setup. m_bInitOk turns true only when that setup succeeds, and the query, pay and
 * billing listener paths check it together with a non-null helper. A purchase runs doPay, then
 * mPurchaseFinishedListener, then consumeAsync, then mConsumeFinishedListener, then onPayResult.
 * Owned items found by inventory queries are consumed through mConsumeRecoveryListener and
 * reported as recoveries. Native and spread ads share updateNativeAdUI, which fills a layout from
 * an eight-entry view id array.
 */
package com.rennonix.sdk.impl;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.NativeAd;
import com.heyzap.sdk.ads.NativeListener;
import com.rennonix.game.petcrush.R;
import com.rennonix.sdk.base.YiUSDKBase;
import com.rennonix.sdk.base.YiUSDKHelper;
import com.rennonix.sdk.util.googlePlay.IabBroadcastReceiver;
import com.rennonix.sdk.util.googlePlay.IabHelper;
import com.rennonix.sdk.util.googlePlay.IabResult;
import com.rennonix.sdk.util.googlePlay.Inventory;
import com.rennonix.sdk.util.googlePlay.Purchase;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Also acts as the listener for IabBroadcastReceiver, so a purchases-updated broadcast leads to
 * receivedBroadcast and a fresh inventory query.
 */
public class YiUSDKImpl_GooglePlay extends YiUSDKBase implements  IabBroadcastReceiver.IabBroadcastListener{

    /**
     * onDestroy sets this to null, and every billing callback returns early when it is null, so
     * async results that arrive after disposal do nothing.
     */
    private IabHelper m_iapHelper;
    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Set only in the successful setup callback and never reset, so a failed setup leaves billing
     * disabled for the rest of the session.
     */
    private boolean m_bInitOk = false;
    /**
     * Cleared by onAvailable or onFailedToFetch, so doFetchVideoAd sends at most one pending video
     * fetch at a time.
     */
    private boolean m_bIsFetchingVideo = false;
    /**
     * Same guard as the video flag, for interstitial fetches.
     */
    private boolean m_bIsFetchingInterstitialAd = false;
    private boolean m_bNativeAdLoadOk = false;
    private boolean m_bSpreadAdLoadOk = false;
    /**
     * Time in milliseconds when a native or spread load was last requested; showNativeAd uses it
     * to reload at most once per 20 seconds.
     */
    private long m_lastLoadNativeTime = 0;
    /**
     * Holds whichever NativeAd was requested most recently by either loader.
     */
    private NativeAd m_heyzapNativeAd = null;
    /**
     * Eight ids in the fixed order updateNativeAdUI reads them: title, social context, body,
     * sponsored label, call-to-action button, cover image, icon, ad-choices image.
     */
    private int[] m_NativeArray = {R.id.native_ad_title, R.id.native_ad_social_context, R.id.native_ad_body, R.id.sponsored_label, R.id.native_ad_call_to_action ,R.id.native_ad_media, R.id.native_ad_icon, R.id.native_choice_icon};
    /**
     * The same eight slots for the spread layout; both arrays must keep the same index order,
     * because updateNativeAdUI casts each entry by its position.
     */
    private int[] m_SpreadArray = {R.id.spread_ad_title, R.id.spread_ad_social_context, R.id.spread_ad_body, R.id.spread_sponsored_label, R.id.spread_ad_call_to_action ,R.id.spread_ad_media, R.id.spread_ad_icon, R.id.spread_choice_icon};

    // -----------------------------------------------------------------------------
    // inner function definition.
    // -----------------------------------------------------------------------------
    @Override
    public void onInit(){
        // init heyzap.
        onInitHeyzapAds();

        // init Adjust
        onInitAdjust();

        // m_Context and m_appKey come from the base class and must be set before onInit runs.
        m_iapHelper = new IabHelper(m_Context, m_appKey);
        m_iapHelper.enableDebugLogging(false);

        // Setup finishes asynchronously; until the callback succeeds, every billing entry point
        // returns without acting.
        m_iapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result)
            {
                // onDestroy may have disposed of and cleared the helper before setup finished.
                if(m_iapHelper == null) return ;
                if (result.isSuccess())
                {
                    YiUSDKHelper.onSetInitOk();
                    m_bInitOk = true;

                    // The receiver is registered only after a successful setup, so a broadcast can
                    // never trigger an inventory query before billing is ready.
                    mBroadcastReceiver = new IabBroadcastReceiver(YiUSDKImpl_GooglePlay.this);
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    m_Context.registerReceiver(mBroadcastReceiver, broadcastFilter);
                }
            }
        });
    }

    @Override
    public void onDoInitQuery(){
        // Called after setup to consume any purchases left owned from an earlier session; before
        // setup succeeds it silently does nothing.
        if(m_iapHelper == null || !m_bInitOk) return ;
        m_iapHelper.queryInventoryAsync(mGotInventoryListener);
    }

    public void onInitAdjust(){
        String yourAppToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        // The last argument true allows the SUPRESS log level that is set on the next line.
        AdjustConfig config = new AdjustConfig(m_Context, yourAppToken, environment, true);
        config.setLogLevel(LogLevel.SUPRESS);
        Adjust.onCreate(config);
        config.setLogLevel(LogLevel.VERBOSE);
    }

    /**
     * Status listeners are registered before the first fetches, so the first fetch outcome already
     * clears the pending flags.
     */
    public void onInitHeyzapAds(){
        HeyzapAds.setThirdPartyVerboseLogging(true);

        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", m_Activity);

        // 设置插屏状态监听
        InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onAudioFinished() {
            }

            @Override
            public void onAudioStarted() {
            }

            @Override
            public void onAvailable(String s) {
                // Clearing the flag lets the next doFetchInterstitialAd call send a new fetch.
                m_bIsFetchingInterstitialAd = false;
            }

            @Override
            public void onClick(String s) {
            }

            @Override
            public void onFailedToFetch(String s) {
                m_bIsFetchingInterstitialAd = false;
            }

            @Override
            public void onFailedToShow(String s) {
            }

            @Override
            public void onHide(String s) {
            }

            @Override
            public void onShow(String s) {
            }
        });

        // 设置视频广告状态监听
        IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
            @Override
            public void onAudioFinished() {
                // 取下一个 Ad.
                doFetchVideoAd();
            }

            @Override
            public void onAudioStarted() {
                System.out.println("--------onAudioStarted-------------");
            }

            @Override
            public void onAvailable(String s) {
                m_bIsFetchingVideo = false;
            }

            @Override
            public void onClick(String s) {
            }

            @Override
            public void onFailedToFetch(String s) {
                m_bIsFetchingVideo = false;
            }

            @Override
            public void onFailedToShow(String s) {
                // When the video fails to show, the caller gets 0 (no reward), and the next video
                // is requested at once.
                if(m_callback != null) m_callback.onViewVideoResult(0);

                doFetchVideoAd();
            }

            @Override
            public void onHide(String s) {
                System.out.println("--------onHide-------------");
            }

            @Override
            public void onShow(String s) {
                System.out.println("--------onShow-------------");
            }
        });

        // 视频看完才给奖励, 中途关闭给 0
        IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
            @Override
            public void onComplete(String s) {
                // 1 means the video was watched to the end and the reward may be granted;
                // onIncomplete reports 0.
                if(m_callback != null) m_callback.onViewVideoResult(1);
            }

            @Override
            public void onIncomplete(String s) {
                if(m_callback != null) m_callback.onViewVideoResult(0);
            }
        });

        // 取一个插屏广告.
        doFetchInterstitialAd();

        // 取一个视频广告.
        doFetchVideoAd();

        // The spread ad is requested before the native ad. Both loaders overwrite
        // m_lastLoadNativeTime and m_heyzapNativeAd, so the native request's values are the ones
        // kept.
        doLoadSpreadAds();

        // 取一个 休闲界面 广告
        doLoadNativeAds();
    }

    /**
     * Makes a new NativeAd on each call. When it loads, the listener fills m_NativeAdsView,
     * records an impression and sets m_bNativeAdLoadOk, which showNativeAd checks.
     */
    public void doLoadNativeAds(){
        final NativeAd nativeAd = new NativeAd();
        nativeAd.setListener(new NativeListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                updateNativeAdUI(ad, m_NativeAdsView, m_NativeArray);

                // Both loaders wire the spread layout's enter-game button to hide the spread view,
                // so it works whichever ad loads first.
                if(m_SpreadAdsView != null){
                    Button button = (Button) m_SpreadAdsView.findViewById(R.id.spread_enter_game);
                    if(button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_SpreadAdsView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }

                ad.doImpression();
                m_bNativeAdLoadOk = true;

            }

            @Override
            public void onAdShown(NativeAd ad) {
            }

            @Override
            public void onAdClicked(NativeAd ad) {
            }

            @Override
            public void onError(HeyzapAds.NativeError error) {
                // With the flag false, showNativeAd hides the native view instead of showing it.
                m_bNativeAdLoadOk = false;
            }
        });
        nativeAd.load();
        // The time is taken when the load is requested, not when it completes.
        m_lastLoadNativeTime = System.currentTimeMillis();
        m_heyzapNativeAd = nativeAd;
    }

    public void doLoadSpreadAds(){
        final NativeAd spreadAd = new NativeAd();
        spreadAd.setListener(new NativeListener() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                updateNativeAdUI(ad, m_SpreadAdsView, m_SpreadArray);
                if(m_SpreadAdsView != null){
                    Button button = (Button) m_SpreadAdsView.findViewById(R.id.spread_enter_game);
                    if(button != null) {
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                m_SpreadAdsView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
                ad.doImpression();

                // showSpreadScreenAd does nothing until this is set.
                m_bSpreadAdLoadOk = true;
            }

            @Override
            public void onAdShown(NativeAd ad) {
            }

            @Override
            public void onAdClicked(NativeAd ad) {
            }

            @Override
            public void onError(HeyzapAds.NativeError error) {
                m_bSpreadAdLoadOk = false;
            }
        });
        spreadAd.load();
        m_lastLoadNativeTime = System.currentTimeMillis();
        m_heyzapNativeAd = spreadAd;
    }

    @Override
    public void receivedBroadcast() {
        // Re-querying makes any purchases that are now owned get consumed and reported through
        // onPayRecoveryResult.
        if(m_iapHelper == null || !m_bInitOk) return ;
        try {
            m_iapHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
		}
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data){
        if(m_iapHelper == null || !m_bInitOk) return false;
        // Returns whether the helper handled the result; returns false when billing is not ready,
        // leaving the result to the caller.
        return m_iapHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause(){
        Adjust.onPause();
    }

    @Override
    public void onResume(){
        Adjust.onResume();
    }

    @Override
    public void onStop(){
    }

    @Override
    public void onDestroy(){
        // The helper is disposed of, then cleared, so pending billing listeners return early
        // instead of using it.
        if(m_iapHelper != null) m_iapHelper.dispose();
        m_iapHelper = null;
    }

    @Override
    public void onRestart(){

    }

    @Override
    public boolean canShowExit(){
        // This backend offers no exit dialog and reports music as disabled.
        return false;
    }

    @Override
    public boolean onShowExit() {
        return false;
    }

    @Override
    public boolean isMusicEnabled(){
        return false;
    }

    @Override
    public void doPay(String payCode) {
        // A pay request made before setup succeeds is dropped with no callback.
        if(m_iapHelper == null || !m_bInitOk) return ;
        try{
            // 10001 is the request code the purchase result returns with through onActivityResult;
            // payCode is passed both as the second and the last argument.
            m_iapHelper.launchPurchaseFlow(m_Activity, payCode, 10001, mPurchaseFinishedListener, payCode);
        }
        catch (IllegalStateException ex){
            ex.printStackTrace();

            // On IllegalStateException the helper's async state is cleared and the purchase is
            // launched once more; if that retry throws, the exception leaves doPay.
            m_iapHelper.flagEndAsync();
            m_iapHelper.launchPurchaseFlow(m_Activity, payCode, 10001, mPurchaseFinishedListener, payCode);
        }
    }

    @Override
    public String getIapSDKName() {
        return "SDK_GooglePlay";
    }

    @Override
    public void doFetchVideoAd() {
        // At most one video fetch is pending; repeated calls are ignored until the listener clears
        // the flag.
        if(!m_bIsFetchingVideo){
            IncentivizedAd.fetch();
            m_bIsFetchingVideo = true;
        }
    }

    @Override
    public boolean isVideoAdAvailable() {
        return IncentivizedAd.isAvailable();
    }

    @Override
    public void doFetchInterstitialAd() {
        if(!m_bIsFetchingInterstitialAd){
            InterstitialAd.fetch();
            m_bIsFetchingInterstitialAd = true;
        }
    }

    @Override
    public boolean isInterstitialAdAvailable() {
        return InterstitialAd.isAvailable();
    }

    @Override
    public void showVideoAd() {
        if(IncentivizedAd.isAvailable()){
            IncentivizedAd.display(m_Activity);
        }
        else{
            // When no video is ready, the caller gets 0 at once instead of waiting for a callback.
            if(m_callback != null) m_callback.onViewVideoResult(0);
        }
    }

    @Override
    public void showInterstitialAd() {
        // When nothing is available, nothing happens and no callback is made.
        if(InterstitialAd.isAvailable()){
            InterstitialAd.display(m_Activity);
        }
    }

    @Override
    public boolean isNativeAdLoadOk() {
        return m_bNativeAdLoadOk;
    }

    @Override
    public void showNativeAd(boolean bshow, int x, int y, int w, int h) {
        // A visible spread screen takes priority: while it shows, native ad requests are ignored
        // entirely.
        if(m_SpreadAdsView != null && m_SpreadAdsView.getVisibility() == View.VISIBLE) return ;

        // If no native ad has loaded, the native view is hidden if it is showing.
        if(!m_bNativeAdLoadOk){
            if(m_NativeAdsView != null && m_NativeAdsView.getVisibility() == View.VISIBLE) m_NativeAdsView.setVisibility(View.INVISIBLE);
        }
        else{
            DisplayMetrics displayMetrics = m_Activity.getResources().getDisplayMetrics();
            // w and h are in units of a 1280-pixel-high design, scaled to the real screen height;
            // for example, on a 1920-pixel screen the scale is 1.5, so w = 600 becomes 900 pixels.
            float fScale = displayMetrics.heightPixels / 1280f;
            int adw = (int) (w * fScale);
            int adh = (int) (h * fScale);

            // x and y are given in units of 1/10000 of the screen size
            int realX = (int) (displayMetrics.widthPixels * x * 0.0001);
            // For example, y = 5000 on a 1920-pixel-high screen gives 1920 × 5000 × 0.0001 = 960
            // pixels.
            int realY = (int) (displayMetrics.heightPixels * y * 0.0001);

            final View adview = m_NativeAdsView;

            if(adview != null){
                if(bshow) {
                    // Only the width and the vertical position are applied; forceLayout marks the
                    // view to be measured again with the new width.
                    adview.getLayoutParams().width = adw;
                    adview.setY(realY);
                    adview.forceLayout();

                    adview.setVisibility(View.VISIBLE);
                    adview.bringToFront();

                }
                else{
                    adview.getLayoutParams().width = adw;
                    adview.setY(realY);
                    adview.forceLayout();
                    adview.setVisibility(View.INVISIBLE);

                    // The native ad is reloaded only when it is hidden, and only if more than
                    // 20000 ms have passed since the last load; for example, hiding it 25 s after
                    // a load fetches a new ad, while hiding it after 10 s keeps the old one.
                    long nowTime = System.currentTimeMillis();
                    if(nowTime - m_lastLoadNativeTime > 20000){
                        doLoadNativeAds();
                    }
                }
            }
        }
    }

    @Override
    public void showSpreadScreenAd() {
        // The spread view appears only after a spread ad has loaded, and it stays up until its
        // enter-game button hides it.
        if(m_bSpreadAdLoadOk){
            final View adview = m_SpreadAdsView;
            if(adview != null){
                adview.setVisibility(View.VISIBLE);
                adview.bringToFront();
            }
        }
    }

    // -----------------------------------------------------------------------------
    // inner variable definition.
    // -----------------------------------------------------------------------------
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if(m_iapHelper == null || !m_bInitOk) return ;
            if (result.isFailure() || inventory == null) return ;
            List<Purchase> list = inventory.getAllPurchases();
            if(list != null){
                //消耗掉
                for (int i = 0; i < list.size(); i++){
                    Purchase purchase = list.get(i);
                    if(purchase != null){
                        try {
                            // An exception for one purchase is logged, and the loop goes on with
                            // the rest.
                            m_iapHelper.consumeAsync(purchase, mConsumeRecoveryListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener(){
        public void onIabPurchaseFinished(IabResult result, Purchase purchase){
            if(m_iapHelper == null || !m_bInitOk) return ;
            if (result.isFailure()) {
                // 7: item already owned, recover it through the inventory
                if(result.getResponse() == 7)
                {
                    m_iapHelper.queryInventoryAsync(mGotInventoryListener);
                }
                else{
                    // The async state is cleared before failure is reported, so the next doPay can
                    // start a new flow.
                    m_iapHelper.flagEndAsync();
                    if(m_callback != null) m_callback.onPayFailed();
                }
            }
            else{
                // A successful purchase is consumed first; onPayResult fires only after
                // consumption succeeds.
                m_iapHelper.consumeAsync(purchase, mConsumeFinishedListener);
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if(m_iapHelper == null || !m_bInitOk) return ;
            // When consumption fails, no callback is made; a later inventory query can still
            // recover the purchase through mConsumeRecoveryListener.
            if(!result.isFailure()){
                if(m_callback != null) m_callback.onPayResult(1, "");
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeRecoveryListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if(m_iapHelper == null || !m_bInitOk) return ;
            if(!result.isFailure()) {
                // A recovered purchase is reported with code 1 and an empty string, the same
                // values a normal success uses.
                if(m_callback != null) m_callback.onPayRecoveryResult(1, "");
            }
        }
    };

    /**
     * Downloads one image off the UI thread and sets it on the given ImageView in onPostExecute; a
     * failed download sets a null drawable.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Drawable> {
        private ImageView mImageView;
        public DownloadImageTask(ImageView image) {
            super();
            this.mImageView = image;
        }

        @Override
        protected Drawable doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            return loadImageFromNetwork(urls[0]);
        }

        @Override
        protected void onPostExecute(Drawable result) {
            mImageView.setImageDrawable(result);
        }
    }

    /**
     * Runs on the background thread of DownloadImageTask and returns null if opening or reading
     * the URL throws IOException.
     */
    private Drawable loadImageFromNetwork(String imageUrl)
    {
        Drawable drawable = null;
        // try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream stream = new URL(imageUrl).openStream()) {
            drawable = Drawable.createFromStream(
                    stream,  "image.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Null views are skipped, so an id missing from a layout does not fail.
     */
    private void registerClick(final NativeAd ad, View v) {
        if(v != null){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.doClick(v);
                }
            });
        }
    }

    /**
     * Views are looked up on the calling thread, while texts and image downloads are set inside
     * runOnUiThread. Any exception there, for example from a null field value, is logged, and the
     * remaining fields are skipped.
     */
    public void updateNativeAdUI(final NativeAd nativeAd, final View adsView, final int[] nativeArray) {

        if (adsView != null) {

            final TextView titleView = (TextView) adsView.findViewById(nativeArray[0]);
            final TextView socialView = (TextView) adsView.findViewById(nativeArray[1]);
            final TextView bodyView = (TextView) adsView.findViewById(nativeArray[2]);
            final TextView sponsoredView = (TextView) adsView.findViewById(nativeArray[3]);
            final Button button = (Button) adsView.findViewById(nativeArray[4]);
            final ImageView coverImageView = (ImageView) adsView.findViewById(nativeArray[5]);
            final ImageView iconImageView = (ImageView) adsView.findViewById(nativeArray[6]);
            final ImageView choiceImageView = (ImageView) adsView.findViewById(nativeArray[7]);


            // All eight slots, including the labels and images, forward taps to the ad's doClick.
            for ( int i = 0 ; i <= 7; i++){
                registerClick(nativeAd, adsView.findViewById(nativeArray[i]));
            }

            if(adsView != null) {
                // An empty listener makes the container clickable, so taps on its background are
                // taken by the ad view and do not reach views underneath it.
                adsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            m_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String title = nativeAd.getTitle();
                        String desc = nativeAd.getBody();
                        String cta = nativeAd.getCallToAction();
                        String socialContext = nativeAd.getSocialContext();
                        String sponsored = nativeAd.getNetwork();
                        NativeAd.Image icon = nativeAd.getIcon();
                        NativeAd.Image cover = nativeAd.getCoverImage();
                        NativeAd.Image adchoices = nativeAd.getAdChoicesImage();

                        titleView.setText(title);
                        bodyView.setText(desc);
                        // An empty social context is shown as three spaces instead of empty text.
                        if(socialContext.equals("")){
                            socialView.setText("   ");
                        }
                        else{
                            socialView.setText(socialContext);
                        }
                        sponsoredView.setText(sponsored);

                        button.setText(cta);

                        if(icon != null){
                            String currentURL= icon.getUrl();
                            new DownloadImageTask(iconImageView).execute(currentURL);
                        }

                        if(cover != null){
                            String currentURL= cover.getUrl();
                            new DownloadImageTask(coverImageView).execute(currentURL);
                        }

                        if(adchoices != null){
                            String currentURL = adchoices.getUrl();
                            new DownloadImageTask(choiceImageView).execute(currentURL);
                            // The ad view is registered with the NativeAd only when an ad-choices
                            // image is present.
                            nativeAd.registerView(adsView);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }
    }
}
