/*
 * Builds request signatures. getSign joins a StoreEntity's app id, data, request id and timestamp
 * into a query-style string, appends a secret and returns the MD5 hex digest of the result.
 */
package com.calnolia.xinchenhezi.newactivity.util;

import com.calnolia.xinchenhezi.newactivity.bean.StoreEntity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sign {
    public static class Req {
        String appID;
        String signType;
        long timestamp;
        String reqID;
        String data;
        String sign;
        String version;

        Req(String appID, String signType, long timestamp, String reqID, String data) {
            this.appID = appID;
            this.signType = signType;
            this.timestamp = timestamp;
            this.reqID = reqID;
            this.data = data;
        }
    }

    /**
     * Hashes the UTF-8 bytes and formats each of the 16 digest bytes as two lowercase hex digits,
     * so the result is always 32 characters; a byte of -1, for example, becomes ff.
     */
    static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] messageDigest = md.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : messageDigest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new NullPointerException();
        }
    }

    public static String getSign(StoreEntity se){
        // 拼接请求参数
        String source = String.format("app_id=%s&data=%s&req_id=%s&timestamp=%d%s",
                se.getApp_id(),
                se.getData(),
                se.getReq_id(),
                se.getTimestamp(),
                "YOUR_SIGN_SECRET");

        // The keys appear in alphabetical order and the secret follows the timestamp with no
        // separator, so app_id=a&data=d&req_id=r&timestamp=5 is hashed with the secret appended
        // directly after the 5.
        return  md5(source);
    }
}
