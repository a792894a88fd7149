/*
 * Callback contract through which native code hands a single string command to Java.
 */
package com.syleRen.rtx;

public interface JniBridge {
    public void onJniCall(String jniStr);
}
