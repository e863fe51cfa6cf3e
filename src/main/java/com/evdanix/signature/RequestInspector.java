/*
 * An OkHttp interceptor that adds two headers to each request passing through it: the send time in
 * epoch milliseconds, and an MD5 hex signature of the method, the full URL and that time. The
 * request body is not part of the signature.
 */
package com.evdanix.signature;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Signs each request: headers "timestamp" and "sign", the MD5 of the method, the URL and the timestamp. */
public class RequestInspector implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sign = md5(request.method() + request.url() + timestamp);
        return chain.proceed(request.newBuilder().header("timestamp", timestamp).header("sign", sign).build());
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // Padding to 32 hex digits keeps leading zeros, which BigInteger would otherwise drop.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
