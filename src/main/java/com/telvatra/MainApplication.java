package com.telvatra;

import android.app.Application;
import android.provider.Settings;

import game.level.SlimeLogger;
import app.log.Logger;
import game.level.shapes.AssetShapeLoader;
import game.level.shapes.ShapeSource;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Application class instantiated before any other class from this application.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        // The string "true" is compared first, so a missing (null) setting counts as false. When
        // it is "true", analytics collection is turned off.
        boolean isTestLab = "true".equals(Settings.System.getString(getContentResolver(), "firebase.test.lab"));
        if (isTestLab) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
        }

        // Load the libGDX native library
        System.loadLibrary("gdx");
        // Box2D's own native library, before ShapeSource's static initializer makes a shape
        com.badlogic.gdx.physics.box2d.Box2D.init();

        // Registered before any activity runs, since Application.onCreate comes first.
        Logger.loggers.add(new SlimeLogger());

        // Shape loading reads assets through the application context.
        ShapeSource.instance = new AssetShapeLoader(getApplicationContext());
    }
}
