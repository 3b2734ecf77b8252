package com.evrovan.feedads.data.entity.request;

/**
 * 网络类型, the codes of com.evrovan.feedads.NetworkType.
 */
public class NetworkType {
    /**
     * Marker annotation for a network type code; it carries no checks.
     */
    public @interface Type{}
}
