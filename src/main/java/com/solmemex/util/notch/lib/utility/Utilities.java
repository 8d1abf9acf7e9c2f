/*
 * Static helpers that ask Android about packages and the running OS. They report this app's
 * package name and version name, whether another package is installed along with its version code,
 * and whether the device runs API level O or later. None of them keep state; each call reads from
 * the Context's PackageManager or from Build.
 */
package com.solmemex.util.notch.lib.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

public class Utilities
{
    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }

    public static String getVersionName(Context context)
    {
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            exception.printStackTrace();

            // When the lookup throws, the method returns "0" so callers need not handle the
            // exception.
            return "0";
        }
    }

    /**
     * Returns a list whose first entry is 1 if the package is installed, else 0;
     * when installed and requiredVersion is set, the version code follows.
     */
    public static ArrayList<Integer> isPackageExists(Context context, String targetPackage, boolean requiredVersion)
    {
        ArrayList<Integer> versionInfo = new ArrayList<Integer>();

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;

        try
        {
            packageInfo = packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            // Index 0 records presence. An installed package gives [1, versionCode] when
            // requiredVersion is true, and [1] when it is false.
            versionInfo.add(1);

            if (requiredVersion)
            {
                versionInfo.add(packageInfo.versionCode);
            }
        }
        catch (PackageManager.NameNotFoundException exception)
        {
            // A missing package gives [0] with no version entry, so callers must check the list
            // size before reading index 1.
            versionInfo.add(0);
        }

        return versionInfo;
    }

    public static boolean checkIsOreo()
    {
        // True on API level 26 (O) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            return true;
        }
        return false;
    }
}
