/*
 * Finds the image sources in an HTML page and returns the page URL followed by each image's full
 * URL, separated by semicolons.
 */
package com.telnevan.gaojijiao.courseware;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlPlayerModle {

    /**
     * Captures the src value of each img tag, quoted or unquoted, as long as there is no space
     * between src and the equals sign.
     */
    private static final String REGEX_IMG = "<img\\s+[^<>]*src=['\"]?\\s*([^<>\\s'\"]+)['\"]?";

    public static String getImgResUrls(String htmlStr, String url){
        String superUrl = url.substring(0, url.lastIndexOf("/") + 1);

        Pattern pattern = Pattern.compile(REGEX_IMG, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(htmlStr);
        String imgSrc;
        while (matcher.find()){
            imgSrc = matcher.group(1);
            try {
                // an absolute or root-relative source is resolved against the page, not joined to its folder
                url += ";" + new URL(new URL(superUrl), imgSrc);
            } catch (MalformedURLException e) {
                // Reached when the base or source cannot form a URL, such as an empty base with no
                // protocol. The source is then joined to the folder text as it is.
                url += ";" + superUrl + imgSrc;
            }
        }
        return url;
    }
}
