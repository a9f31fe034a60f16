// Stands in for the Cocos2d-x engine's JavaScript engine (org.cocos2dx.lib, which no registry serves): it runs
// no script, it logs each one that it is handed under its own tag, so that a run can read what reached the scripts.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
