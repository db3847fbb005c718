/*
 * Configures the AR session for taking photos. It detects only horizontal planes and uses
 * autofocus, and each frame update takes the latest camera image so that a capture reads the
 * current frame.
 */
package com.torlario.cameralibrary.ui.fragment;

import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.sceneform.ux.BaseArFragment;

/**
 * AR拍照用的ArFragment：只检测水平面，每帧取最新相机图像（拍照时要取当前帧的相机图片）。
 */
public class LMARFragment extends BaseArFragment {

    @Override
    protected Config getSessionConfiguration(Session session) {
        Config config = new Config(session);
        config.setPlaneFindingMode(Config.PlaneFindingMode.HORIZONTAL);
        config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
        config.setFocusMode(Config.FocusMode.AUTO);
        return config;
    }
}
