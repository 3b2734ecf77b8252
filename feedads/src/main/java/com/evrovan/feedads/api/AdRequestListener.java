package com.evrovan.feedads.api;

public interface AdRequestListener {

    /**
     * 获取到广告数据。
     *
     * @param adData 广告数据对象
     */
    public void onSuccess(AdData adData);

    /**
     * 获取广告失败
     *
     * @param e 错误原因
     */
    public void onFailed(Exception e);
}
