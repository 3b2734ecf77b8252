package com.evrovan.feedads.log;

public class SdkException extends Exception {
    /**
     * Constructs a new {@code Exception} that includes the current stack
     * trace.
     */
    public SdkException(String message) {
        super(message);
    }
}
