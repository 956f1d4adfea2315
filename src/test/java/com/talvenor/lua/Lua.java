/*
 * Reads the calls recorded in Cocos2dxLuaJavaBridge.CALLS and matches the text as a substring of
 * each call's second element, which holds the message.
 */
package com.talvenor.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/** What the game's Lua heard through the engine's bridge. */
public class Lua {

    /** The last message to Lua that holds the text, or null. */
    public static String last(String text) {
        String found = null;
        // Every call is scanned and found is overwritten on each match, so the latest matching
        // message is returned.
        for (String[] call : Cocos2dxLuaJavaBridge.CALLS) {
            if (call[1].contains(text)) found = call[1];
        }
        return found;
    }

    /** How many messages to Lua held the text. */
    public static int count(String text) {
        int n = 0;
        for (String[] call : Cocos2dxLuaJavaBridge.CALLS) {
            if (call[1].contains(text)) n++;
        }
        return n;
    }

    /**
     * True once any recorded message contains the text.
     */
    public static boolean heard(String text) {
        return last(text) != null;
    }
}
