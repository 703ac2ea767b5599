/*
 * Holds app-wide mutable flags and native methods whose bodies live in the "app" library. The
 * static block loads that library when the class is first initialised. It uses System.loadLibrary
 * and, if that throws UnsatisfiedLinkError, NativeLoader with the application context, so the
 * first call to any native method triggers the load.
 */
package com.alretro.app.AppClass;

import com.alretro.app.App;

import nativeloader.NativeLoader;

public abstract class Constants {

    public static Boolean enabled = true;

    static {
        try {
            System.loadLibrary("app");

        } catch (
                UnsatisfiedLinkError ex) {
            NativeLoader.loadLibrary(App.getAppContext(), "app");
        }
    }

    public static String currentUrl = "";


    public static native String MainUrl();

    public static native String ApiUrl();

    public static native String key();

    public static native String iv();

    public static native String base64();


    public static native String Interstitial();

    public static native String p();

    public static native String bannerAdmobnew();

    public static native String upaudio();

    public static native String packageName();


    public static Boolean appUpdate = false, appUpdateSkip = false;

    public static Boolean adShowing = false;

}
