/*
 * Stand-in for xUtils' HttpUtils (com.lidroid.xutils), which no registry serves. The app only declares
 * a field of this type and never sends through it, so the stand-in has no members.
 */
package com.lidroid.xutils;

public class HttpUtils {
}
