/*
 * Hosts the game in a Cocos2dxActivity, lays a native-ad view and a full-screen splash view over
 * it, and passes every lifecycle step and activity result on to YiUSDKHelper.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.rennonix.game.petcrush.R;
import com.rennonix.sdk.base.YiUSDKHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: adds the native-ad and splash views, hidden, over the game, and hands the
 * SDK layer its start and its lifecycle.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so addContentView supplies their layout params.
        View nativeAdsView = getLayoutInflater().inflate(R.layout.native_ad, null);
        View spreadAdsView = getLayoutInflater().inflate(R.layout.spread_ad, null);
        // Order matters: the native view becomes the content's first child and the splash view,
        // full-screen, the second, above it.
        addContentView(nativeAdsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addContentView(spreadAdsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Called after both views are in the content, so the SDK gets them already attached.
        YiUSDKHelper.onInit(this, nativeAdsView, spreadAdsView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YiUSDKHelper.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        YiUSDKHelper.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        YiUSDKHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YiUSDKHelper.onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK layer is shut down before the activity itself is torn down.
        YiUSDKHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK layer sees each result first; only results it does not claim reach the base
        // class.
        if (!YiUSDKHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
