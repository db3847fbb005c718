/*
 * Shows a message in a centered toast built from the dialog_toast layout. The static show and
 * shortShow calls lazily create one shared instance on CameraSnap.mApp and store the text with
 * setText. They then inflate a fresh view and Toast for each call.
 */
package com.torlario.cameralibrary.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlario.cameralibrary.CameraSnap;
import com.torlario.cameralibrary.R;

public class ToastUtil {
    static ToastUtil td;
    Context context;
    Toast toast;
    String msg;

    public ToastUtil(Context context) {
        this.context = context;
    }

    public static void shortShow(String msg) {
        if (td == null) {
            td = new ToastUtil(CameraSnap.mApp);
        }
        td.setText(msg);
        td.createShort().show();
    }

    /**
     * Resolves the string resource through CameraSnap.mApp and shows it with the long duration.
     */
    public static void show(int zh) {
        show(CameraSnap.mApp.getString(zh));
    }

    /**
     * Reads msg while building, so setText must come first; it also keeps the new Toast for the
     * instance show().
     */
    public Toast create() {
        View v = View.inflate(context, R.layout.dialog_toast, null);
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_toast_msg);

        toast = new Toast(context);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        tv_msg.setText(msg);
        return toast;
    }

    /**
     * Same as create except for the short duration.
     */
    public Toast createShort() {
        View v = View.inflate(context, R.layout.dialog_toast, null);
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_toast_msg);

        toast = new Toast(context);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        tv_msg.setText(msg);
        return toast;
    }

    public void setText(String msg) {
        this.msg = msg;
    }

    public static void show(String msg) {
        if (td == null) {
            td = new ToastUtil(CameraSnap.mApp);
        }
        td.setText(msg);
        td.create().show();
    }

    /**
     * Shows the toast last built by create or createShort again, and does nothing before either
     * has run.
     */
    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}
