package com.lorretia.zjz;

import android.content.Intent;

import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.module.splash.SplashActivity;
import com.lorretia.zjz.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stub server, points the app at it, boots the app from its
 * launcher activity through MyApplication to MainActivity and prints the home screen's texts.
 * Not part of the test run: `mvn -q test -Dtest=StartApp [-Dport=N] [-Ddata=FILE]`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer server = StubServer.start(Integer.getInteger("port", 0), System.getProperty("data"));
        System.setProperty("zjz.api.base", server.baseUrl());
        System.out.println("stub server: " + server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        MainActivity main = AppTestSupport.follow(splash, MainActivity.class);
        AppTestSupport.waitUntil(() -> true);
        System.out.println("home screen: " + AppTestSupport.visibleTexts(main));
        server.stop();
    }
}
