/*
 * Application subclass that runs Soul.litBonfire and then FunSmithSDK.initApp when the process
 * starts, before any activity is created.
 */
package com.xy.fusiontsjl;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.dralatec.gamesdk.FunSmithSDK;
import com.ys.soul.Soul;

public class MyApp extends Application {

     @Override
     public void onCreate() {
         super.onCreate();

         Soul.litBonfire(this,true);

         FunSmithSDK.getInstance().initApp(this);
         Log.i("SDK","FunSmithSDK initApp");
     }

     @Override
     public void attachBaseContext(Context base) {
         super.attachBaseContext(base);
     }
}
