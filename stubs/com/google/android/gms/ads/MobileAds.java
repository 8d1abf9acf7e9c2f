// Stand-in for the mobile ads SDK's set-up, which no registry reached here serves: it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
