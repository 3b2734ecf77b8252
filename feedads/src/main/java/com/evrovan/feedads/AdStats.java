/*
 * Plain mutable timestamps and counters for one ad's request, display and clicks, with
 * package-private fields and no logic.
 */
package com.evrovan.feedads;

class AdStats {
    int adType;
    long requestTime;   // 请求广告的时间
    long responseTime;  // 得到广告信息的时间
    long showTime;      // 刷新广告的时间
    long clickTime; // 广告点击时间
    int width;      // 广告展示宽度
    int height;     // 广告展示高度
    int imageCount; // 广告图片个数
    int impressions;    // 广告展示次数
    int clicks;     // 广告点击次数
    long downInterval;  // seconds between the last two touch-downs
    long pressDuration; // seconds from the last touch-down to its touch-up
    int scrollIdleCount;    // scroll states that came to rest
    int downX;      // raw position of the last touch-down
    int downY;
    int upX;        // raw position of the last touch-up
    int upY;
    long downTime;  // second of the last touch-down
    long lastDownTime;
}
