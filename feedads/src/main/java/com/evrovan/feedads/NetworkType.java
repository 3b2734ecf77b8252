/*
 * Maps connection kinds to the integer codes sent in EnvInfo's network field, from 0 for unknown
 * up to 4 for 4G.
 */
package com.evrovan.feedads;

public enum NetworkType {
    NET_UNKNOWN(0), NET_WIFI(1), NET_2G(2), NET_3G(3), NET_4G(4);

    private int code;

    NetworkType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getCodeText() {
        return String.valueOf(code);
    }
}
