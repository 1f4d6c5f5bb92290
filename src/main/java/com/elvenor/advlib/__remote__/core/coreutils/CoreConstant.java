package com.elvenor.advlib.__remote__.core.coreutils;

/**
 * Device and user ids that the host app's core fills; empty until then.
 */
public class CoreConstant {
    public static String QUKANTKID = "";
    public static String DEVIMEI = "";
    public static String QKDTUID = "";
    public static String QUKANTUID = "";
}
