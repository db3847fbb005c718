/*
 * Handler for the dialog's settings button. onClick routes the click through SingleClickAspect
 * with a SettingsClickClosure. When the advice proceeds, settingsClickBody opens this app's
 * details page in system settings and falls back to the main settings screen if starting that
 * activity throws.
 */
package com.sytator.ruizplugin_map.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

final class SettingsClickListener implements DialogInterface.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart = null;
    /**
     * Context given by openGPSDialog; it supplies the package name and starts the settings
     * activity.
     */
    final Context mContext;

    static {
        Factory factory = new Factory("MapUtils.java", SettingsClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.util.SettingsClickListener",
                        "android.content.DialogInterface:int", "dialogInterface:i", "", "void"), 77);
    }

    SettingsClickListener(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 点击事件交由 SingleClickAspect 处理
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, dialogInterface, Conversions.intObject(i));
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The array order is the state layout that SettingsClickClosure.run reads back.
            Object[] args = {this, dialogInterface, Conversions.intObject(i), joinPoint};
            aspect.aroundJoinPoint(new SettingsClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Rethrows whatever the advice throws, checked or not, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    static final void settingsClickBody(SettingsClickListener settingsClickListener, DialogInterface dialogInterface, int i, JoinPoint joinPoint) {
        Intent intent = new Intent();
        try {
            // Needed when mContext is not an Activity, because starting an activity from any other
            // context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The two conditions cover every SDK level, so exactly one branch fills the intent;
            // e.g. SDK 28 takes this branch with data package:<app package>.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", settingsClickListener.mContext.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                // Only FROYO and older reach here, which use the legacy InstalledAppDetails
                // component with the package passed as an extra.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", settingsClickListener.mContext.getPackageName());
            }
            settingsClickListener.mContext.startActivity(intent);
        } catch (Exception e) {
            // 抛出异常就直接打开设置页面
            intent = new Intent(Settings.ACTION_SETTINGS);
            // This fallback start is not guarded, so a failure here propagates out through
            // onClick.
            settingsClickListener.mContext.startActivity(intent);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
