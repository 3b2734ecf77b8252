/*
 * Integer codes for the phone OS that EnvInfo stores in its os field through setOs.
 */
package com.evrovan.feedads;

/**
 * 手机系统类型
 */
enum OsType {
    UNKNOWN(0), IOS(1), ANDROID(2), WINPHONE(3);

    private int code;

    OsType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getCodeText() {
        return String.valueOf(code);
    }
}
