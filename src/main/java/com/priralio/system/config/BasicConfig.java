/*
 * Build-wide switches held as compile-time constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.priralio.system.config;

/**
 * <p> 用途:客户端基本配置.<br>
 */
public class BasicConfig {
    private BasicConfig() {
    }

    // 是否以DEBUG模式进行编译
    public static final boolean DEBUG = false;
    // 是否存储log
    public static final boolean LOGGING = false;
    // 百度渠道
    public static final boolean BAIDU_STORE = false;
    // 渠道号
    public static final String CHANNEL_ID = "";
    // 是否开启统计
    public static final boolean STATISTICS = true;
}
