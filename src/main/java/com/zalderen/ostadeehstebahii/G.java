/*
 * Application subclass that initializes the Tapsell SDK with AppKey when the app process starts,
 * before any activity is created. It also holds app-wide string constants, such as the list file
 * name, the folder name and a site address.
 */
package com.zalderen.ostadeehstebahii;

import android.app.Application;

import ir.tapsell.sdk.Tapsell;

public class G extends Application {
    public static final String tokentapligh="";
    public static final String videojaizeh="";
    public static final String banner_ani="";
    public static final String videotapligh="";
    public static final String banner_hamsan="--";
    public static final String namelistnamebe="list";
    public static final String namelistt="/list.txt";
    public static final String foldername="ostadeehtabahi";
    public static final String AppKey="";
    public static final String addsite="http://books.example/roman/ostadeehtabahi";
    @Override
    public void onCreate() {
        super.onCreate();
        Tapsell.initialize(this, AppKey);
    }
}
