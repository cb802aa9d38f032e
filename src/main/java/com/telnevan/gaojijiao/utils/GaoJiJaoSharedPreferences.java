/*
 * Reads and writes one private SharedPreferences file for settings and the login session, always
 * through the application instance, so no Context is passed in. Every write calls commit, which
 * writes synchronously; its success flag is ignored. saveLoginInfo stores the user name, a digest
 * from passwordDigest and the token, getToken reads the token back, and clearUser drops the name
 * and password.
 */
package com.telnevan.gaojijiao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.telnevan.gaojijiao.base.BaseApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class GaoJiJaoSharedPreferences {

    private static final String FILE_NAME = "configure";

    public static void saveValue(String key,String value){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key,value);
        editor.commit();
    }
    public static void saveValue(String key,int value){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key,value);
        editor.commit();
    }
    public static String getValue(String key){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        // A missing key yields an empty string rather than null; getValueInt yields 0.
        return sp.getString(key,"");
    }
    public static String getToken(){
        return getValue(KEY_TOKEN);
    }

    public static int getValueInt(String key){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        return sp.getInt(key,0);
    }

    public static void saveLoginInfo(String username,String passWord,String token){
        // clearUser removes only the name and password; the token is replaced by the third write.
        clearUser();
        saveValue(KEY_USER_NAME,username);
        saveValue(KEY_PASS_WORD,passwordDigest(username,passWord));
        saveValue(KEY_TOKEN,token);
    }

    /**
     * 密码只保存其摘要(以用户名加盐的 PBKDF2),不存明文:没有地方读回密码,登录状态只看它是否为空
     */
    public static String passwordDigest(String username,String passWord){
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and 256-bit output gives 32 bytes, which
            // Base64 without line breaks turns into 44 characters. The user name is the salt, so
            // the same name and password always give the same string.
            byte[] digest = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(passWord.toCharArray(),username.getBytes(StandardCharsets.UTF_8),10000,256)).getEncoded();
            return Base64.encodeToString(digest,Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key spec is rethrown unchecked, so callers need no
            // handling.
            throw new IllegalStateException(e);
        }
    }

    public static final String KEY_USER_NAME = "user_name";

    public static final String KEY_PASS_WORD = "pass_word";

    public static final String KEY_TOKEN = "token";

    public static final String KEY_TAB_INFO = "KEY_TAB_INFO";

    public static final String KEY_PUBLIC_CLASS_TAB_NAME = "KEY_PUBLIC_CLASS_TAB_NAME";

    public static final String KEY_USER_AGREEMENT = "KEY_USER_AGREEMENT";
    //课程id
    public static final String KEY_COURSE_ID = "KEY_COURSE_ID";
    //班级id
    public static final String KEY_CLASS_ID = "KEY_CLASS_ID";
    //人脸类型
    public static final String KEY_FACE_TYPE = "KEY_FACE_TYPE";
    /**
     * 清除所有数据
     */
    public static void clear(){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key in the file, the token included.
        editor.clear();
        editor.commit();
    }

    /**
     * 只是清除用户信息
     */
    public static void clearUser(){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_PASS_WORD);
        editor.commit();
    }

    public static void remove(String key){
        SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

}
