/*
 * Each Start call sends one HTTP POST on a new thread and hands the body to the Result on the UI
 * thread through runOnUiThread. When loading is on, a progress dialog is shown before the thread
 * starts and dismissed just before the callback runs. All requests go to the static server
 * address, which the tests overwrite with a local server's port.
 */
package com.zalsanix.windata.Connector;

import android.app.Activity;
import android.app.ProgressDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * POSTs a request to the server on a background thread; the Result gets the body on the UI thread,
 * or "" (not JSON) when the request fails.
 */
public class Connector {

    /** The server's address, a setting. */
    public static String server = "http://127.0.0.1:8080/";

    /**
     * This overload always shows the progress dialog.
     */
    public void Start(Activity act, String request, Result result) {
        Start(act, request, result, true);
    }

    public void Start(final Activity act, final String request, final Result result, boolean loading) {
        // The dialog is created here on the caller's thread, before the worker starts, because
        // dialogs must be made on the UI thread.
        final ProgressDialog dialog = loading ? ProgressDialog.show(act, null, "لطفا صبر کنید...") : null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = post(request);
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null)
                            dialog.dismiss();
                        result.run(body);
                    }
                });
            }
        }).start();
    }

    private static String post(String request) {
        try {
            // setDoOutput makes the connection a POST. The request string becomes the raw body of
            // key=value pairs joined by &, with no content type set.
            HttpURLConnection con = (HttpURLConnection) new URL(server).openConnection();
            con.setDoOutput(true);
            con.getOutputStream().write(request.getBytes("UTF-8"));
            // With the \\A delimiter, next() returns the whole stream as one token. An empty body
            // makes next() throw, which also yields "".
            return new Scanner(con.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
