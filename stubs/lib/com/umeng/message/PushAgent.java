// Stand-in for Umeng's push service PushAgent (only an .aar with ARM-only native code that talks to its
// own servers): there is no push service here, so starting it does nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
