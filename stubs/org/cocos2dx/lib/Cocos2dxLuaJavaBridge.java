/*
 * Stand-in for the game engine's Lua bridge (Cocos2d-x and Lua are not here). Each call is
 * written to android.util.Log under the tag "Cocos2dxLuaJavaBridge", so a run can read what
 * Lua would get: "call <id> <value>" and "release <id>".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    /**
     * Always returns 0 and runs no Lua, unlike the engine's native call, which invokes the Lua
     * function.
     */
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
