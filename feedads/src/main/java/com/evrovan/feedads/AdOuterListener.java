/*
 * Callbacks through which a finished ad load tells its caller whether it succeeded or failed.
 */
package com.evrovan.feedads;

/**
 * 请求广告的结果通知外部，外部自行实现该接口处理相应逻辑
 */
@Keep
public interface AdOuterListener {
    /**
     * 外部初始化请求调用后，如果有广告会触发此回调，如果没有广告，或者发生错误会触发失败回调
     */
    void onGetAdSucc();

    void onGetAdFailed();
}
