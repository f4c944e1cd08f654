package org.cocos2dx.lua;

import com.rennonix.sdk.base.YiUSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: AppActivity on the Robolectric host, with the Play Store's billing stand-in installed,
 * and the game's first call, SDK_Init. Run by the README's start command; the log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Sends Log output, including the Lua bridge's lines, to stdout so that a run shows it.
        ShadowLog.stream = System.out;
        Game.installPlayStore();
        Game.start();
        YiUSDKHelper.SDK_Init(1);
        Game.idle();
    }
}
