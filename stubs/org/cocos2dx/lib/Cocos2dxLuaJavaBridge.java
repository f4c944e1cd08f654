/*
 * Stand-in for the Cocos2d-x engine's bridge from Java to the game's Lua scripts, which no registry
 * serves here. There is no Lua VM: each call is written to the log, so that a run shows what
 * reached the game's scripts.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "Lua function " + luaFunctionId + " gets \"" + value + "\"");
        return 0;
    }
}
