/*
 * Single eagerly created instance holding a counter that starts at 0 and is only read here.
 */
package com.evrovan.feedads.data.net;

public class AdConfig {

    private static AdConfig instance = new AdConfig();

    private AdConfig() {

    }

    private int counter = 0;


    public int getCounter() {
        return this.counter;
    }

    public static AdConfig getInstance(){
        return instance;
    }

}
