/*
 * Launch screen that runs four startup initializers before the base Activity setup, then asks
 * FunSmithSDK to show the privacy agreement. It moves on to MainActivity only from that
 * agreement's onAccepted callback.
 */
package com.xy.fusiontsjl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.testida.delaytoload;
import com.example.utils.SFclass;
import com.dralatec.gamesdk.FunSmithSDK;
import com.unity.zm.l;

import fxifj.guj.d.e;

/**
 * Desc:闪屏页
 */

public class GameSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These calls run in this order before super.onCreate. Moving them below it would change
        // when they run relative to the base Activity setup.
        SFclass.init(this,"data.zip",0);
        delaytoload.startup(true);
        l.r(this);
        e.a(this);
        super.onCreate(savedInstanceState);

        // 显示隐私协议，同意后跳转到主Activity
        FunSmithSDK.getInstance().showPrivacyAgreementIfNeeded(this, new FunSmithSDK.PrivacyAgreementCallback() {
            @Override
            public void onAccepted() {
                startMainActivity();
            }
        });
    }

    // 跳转到主Activity
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // The first zero transition drops the opening animation of MainActivity, and the second
        // one, after finish, drops the closing animation of this screen.
        overridePendingTransition(0, 0);
        finish();
        overridePendingTransition(0, 0);
    }
}
