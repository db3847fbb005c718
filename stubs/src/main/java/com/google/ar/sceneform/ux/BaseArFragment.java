/* Stand-in for Sceneform's BaseArFragment (com.google.ar.sceneform.ux; Sceneform is not served, a renderer): a
 * support Fragment showing an ArSceneView. On resume it makes the ARCore Session with the subclass's
 * configuration, hands it to the listener and the view, and resumes it; a failure is logged and shown in a toast.
 * Nothing is drawn. */
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;

public abstract class BaseArFragment extends Fragment {

    public interface OnSessionInitializationListener {
        void onSessionInitialization(Session session);
    }

    private static final String TAG = "BaseArFragment";
    private ArSceneView arSceneView;
    private OnSessionInitializationListener onSessionInitializationListener;

    public void setOnSessionInitializationListener(OnSessionInitializationListener listener) {
        onSessionInitializationListener = listener;
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    protected abstract Config getSessionConfiguration(Session session);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        arSceneView = new ArSceneView(getContext());
        return arSceneView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (arSceneView.getSession() == null) {
                Session session = new Session(getContext());
                Config config = getSessionConfiguration(session);
                // Nothing here draws the camera texture, so the session needs no GL context.
                config.setTextureUpdateMode(Config.TextureUpdateMode.EXPOSE_HARDWARE_BUFFER);
                session.configure(config);
                if (onSessionInitializationListener != null) {
                    onSessionInitializationListener.onSessionInitialization(session);
                }
                arSceneView.setupSession(session);
            }
            arSceneView.resume();
        } catch (UnavailableException | CameraNotAvailableException | RuntimeException | UnsatisfiedLinkError e) {
            Log.e(TAG, "Failed to create AR session", e);
            Toast.makeText(getContext(), "Failed to create AR session", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        arSceneView.pause();
    }
}
