/*
 * getSourceCode reads a whole response body into memory through URL.openStream and the shared
 * copyStream helper, then decodes it as UTF-8.
 */
package com.fenvarix.soleusmassage;

import com.fenvarix.soleusmassage.giftcard2.EmailGiftCardV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plain HTTP requests to the salon server.
 */
public class ServerMethod {

    /**
     * GETs the url and returns the body as a String, or "" when the request fails.
     */
    public static String getSourceCode(String url) {
        // try-with-resources closes the stream on success and on failure alike.
        try (InputStream input = new URL(url).openStream()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            EmailGiftCardV2.copyStream(input, output);
            return output.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, such as an unreachable host or an HTTP error status, becomes "", so
            // callers cannot tell a failed request from an empty body.
            return "";
        }
    }
}
