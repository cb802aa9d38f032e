/*
 * Signs a client id with HMAC-SHA1 keyed by a secret key and returns the digest as single-line
 * Base64 text.
 */
package com.aliyun.apsaravideo.sophon.mqtt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Tool {
    /**
     * 签名
     * @param clientId
     * @param secretKey
     * @return Base64 (NO_WRAP) of the HmacSHA1 signature, or "" on failure
     */
    public static String macSignature(String clientId,String secretKey) {
        try{
        Charset charset = Charset.forName("UTF-8");
        String algorithm = "HmacSHA1";
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secretKey.getBytes(charset), algorithm));
        byte[] bytes = mac.doFinal(clientId.getBytes(charset));
        return  new String(Base64.encode(bytes, Base64.NO_WRAP), charset);
        }catch (Exception e){
            // Any exception, such as a null argument or an unavailable algorithm, ends in this
            // empty string instead of being thrown.
            return "";
        }
    }
}
