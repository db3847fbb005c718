/* Stand-in for the uni-app runtime's app hook, called by the host when the app starts. */
package io.dcloud.feature.uniapp;

import android.app.Application;

public interface UniAppHookProxy {
    void onCreate(Application application);

    void onSubProcessCreate(Application application);
}
