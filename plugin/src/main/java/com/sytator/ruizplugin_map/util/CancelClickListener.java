/*
 * Dialog click listener that does not handle clicks directly: onClick wraps its arguments in a
 * join point and a CancelClickClosure and passes them to SingleClickAspect, and cancelClickBody
 * runs through the closure only when that around advice proceeds.
 */
package com.sytator.ruizplugin_map.util;

import android.content.DialogInterface;

import cn.leo.click.SingleClickAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

final class CancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Static join-point description, built once when the class loads and shared by every onClick
     * call.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    static {
        Factory factory = new Factory("MapUtils.java", CancelClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.sytator.ruizplugin_map.util.CancelClickListener",
                        "android.content.DialogInterface:int", "dialogInterface:i", "", "void"), 72);
    }

    CancelClickListener() {
    }

    /**
     * 点击事件交由 SingleClickAspect 处理
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, dialogInterface, Conversions.intObject(i));
            SingleClickAspect aspect = SingleClickAspect.aspectOf();
            // The order must match the state indices that CancelClickClosure.run reads back.
            Object[] args = {this, dialogInterface, Conversions.intObject(i), joinPoint};
            aspect.aroundJoinPoint(new CancelClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // aroundJoinPoint can throw any Throwable; sneakyThrow rethrows it unchanged, checked
            // or not, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    static final void cancelClickBody(CancelClickListener cancelClickListener, DialogInterface dialogInterface, int i, JoinPoint joinPoint) {

    }

    /**
     * Returning RuntimeException only lets callers write throw sneakyThrow(...); the method always
     * throws and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
