/*
 * Base for activities that must recover when the system recreates them after the app's runtime
 * state is lost, and it offers a static helper to restart from the splash screen.
 */
package com.prirevio.apartment.saas.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prirevio.apartment.saas.LjApplication;
import com.prirevio.apartment.saas.SplashActivity;

import io.flutter.embedding.engine.FlutterEngineCache;

public class BaseActivity extends AppCompatActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 恢复重建时，若缓存的FlutterEngine或应用初始化状态已丢失，
         * 则重新初始化配置并跳转至启动页
         */
        if (savedInstanceState != null){
            FlutterEngineCache engineCache = FlutterEngineCache.getInstance();
            if (engineCache.get("default_cached_engine_id") == null
                    || engineCache.get("default_cached_engine_id_2") == null
                    || LjApplication.instance.getAlreadyInit() == null) {
                LjApplication.instance.initConfigs();
                goToSplash(this);
            }
        }
        // super.onCreate still runs after goToSplash, because finish() only asks for the activity
        // to close and creation must complete first.
        super.onCreate(savedInstanceState);
    }

    public static void goToSplash(Activity activity) {
        try {
            // Any exception from starting the splash or finishing is swallowed, which leaves the
            // current activity in place.
            activity.startActivity(new Intent(activity, SplashActivity.class));
            activity.finish();
        } catch (Exception e) {
        }
    }
}
