// Stand-in for the Cocos2d-x Lua bridge (org.cocos2dx.lib), which can't be had here: the game's Lua
// scripts are not in the project, so each call is printed and kept in CALLS for the start and tests.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    /** Every call that reached Lua, in order: {function name, value}. */
    public static final List<String[]> CALLS = Collections.synchronizedList(new ArrayList<>());

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("Lua " + luaFunctionName + ": " + value);
        CALLS.add(new String[]{luaFunctionName, value});
        return 0;
    }
}
