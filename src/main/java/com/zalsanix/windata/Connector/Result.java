package com.zalsanix.windata.Connector;

/**
 * Receives the server's response body on the UI thread.
 */
public interface Result {
    void run(String result);
}
