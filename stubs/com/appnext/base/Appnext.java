// Stand-in for the Appnext SDK, which no registry serves: there is no ad network here.
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
