/*
 * Initialises the CameraSnap library with the Application when the uni-app host starts;
 * sub-process startup gets no setup.
 */
package com.sytator.module;

import android.app.Application;

import com.torlario.cameralibrary.CameraSnap;

import io.dcloud.feature.uniapp.UniAppHookProxy;

public class RuizModule_AppProxy implements UniAppHookProxy {
    @Override
    public void onCreate(Application application) {
        CameraSnap.initApplication(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {

    }
}
