/*
 * Stand-in for the SingleClick library's aspect (cn.leo.click; not served): the around advice the
 * woven click listeners call. It proceeds, except for a repeated click on the same target (the
 * clicked view, else the listener) within 500 ms of the last one that went through.
 */
package cn.leo.click;

import android.os.SystemClock;

import org.aspectj.lang.ProceedingJoinPoint;

public class SingleClickAspect {
    private static final long INTERVAL = 500;
    private static final SingleClickAspect INSTANCE = new SingleClickAspect();
    private Object lastTarget;
    private long lastTime;

    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    public Object aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        Object[] args = joinPoint.getArgs();
        Object target = args.length > 0 && args[0] != null ? args[0] : joinPoint.getTarget();
        long now = SystemClock.elapsedRealtime();
        if (target == lastTarget && now - lastTime < INTERVAL) {
            return null;
        }
        lastTarget = target;
        lastTime = now;
        return joinPoint.proceed();
    }
}
