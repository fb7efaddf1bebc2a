/*
 * Stand-in for Umeng's share SDK SocializeException (com.umeng.socialize.exception), which no registry
 * serves: why a sign-in failed.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
