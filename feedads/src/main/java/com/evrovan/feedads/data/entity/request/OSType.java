/*
 * Integer codes, 0 to 3, for the device operating system sent in requests. An instance holds
 * UNKNOWN from its constructor and nothing changes it, so toString returns 0.
 */
package com.evrovan.feedads.data.entity.request;

/**
 * 系统类型.
 */
public class OSType {
    public @interface Type{}

    public static final int UNKNOWN = 0;
    public static final int IOS =1 ;
    public static final int ANDROID = 2;
    public static final int WINPHONE = 3;

    @Type
    private int nCode;

    public OSType() {
        nCode = UNKNOWN;
    }

    public String toString() {
        return String.valueOf(nCode);
    }
}
