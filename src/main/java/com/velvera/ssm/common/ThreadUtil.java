package com.velvera.ssm.common;

public class ThreadUtil {

    /** Sleeps, keeping the thread's interrupt flag when interrupted. */
    public static void sleep(long aMillis) {
        try {
            Thread.sleep(aMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
