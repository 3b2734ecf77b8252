/*
 * Shared strings: server base addresses in primary and alternate pairs, the bid path, cache
 * directory and file names, and log upload endpoints.
 */
package com.evrovan.feedads.config;

public class Constants {

    public static final String DSP_BRAND_URL = "http://dsp.brand.adhost-alt.example";
    public static final String SERVICE_EPRO_URL = "https://service.epro.adhost-alt.example";
    public static final String DSP_BRAND_MAIN_URL = "http://dsp.brand.adhost.example";
    public static final String SERVICE_EPRO_MAIN_URL = "https://service.epro.adhost.example";
    public static final String AD_BID_PATH = "/ldsbid";

    /**
     * LogCache appends this to getFilesDir() to form the directory that holds its pending-log
     * file.
     */
    public static final String CACHE_DIR = "/SogouCache";
    public static final String FEEDBACK_CACHE_FILE = "FeedbackCacheFile";
    public static final String TRACER_URL = "http://input.theta.adhost.example/tracer/sdk";
    public static final String LOG_URL_DEBUG = "http://10.129.148.185:3000/log";
}
