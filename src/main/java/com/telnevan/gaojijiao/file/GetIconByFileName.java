/*
 * Maps a file to an icon resource and tells whether a name has a recognised type, in both cases by
 * lowercasing the name and testing it against fixed suffix lists in turn. getIcon first looks at
 * the MIME type prefix (image, audio, video, text), then falls back to the name's suffix, and
 * returns a generic file icon when nothing matches. isFile runs the same suffix lists plus a Flash
 * list and returns only true or false, so the two methods must be edited together to stay in step.
 */
package com.telnevan.gaojijiao.file;

import com.telnevan.gaojijiao.R;

public class GetIconByFileName {
    /**
     * Both arguments are lowercased before any test, so neither may be null, and an empty MIME
     * type, as PreviewActivity passes, goes straight to the suffix lists. The first match wins, so
     * list order settles overlaps: "asf" is in both the video and the audio lists, and video is
     * tested first, so "clip.asf" gets the video icon. Suffixes are compared without a dot, so
     * "notes.md" matches "md" in the audio list and gets the audio icon.
     */
    public static int getIcon(String fileMIMEType, String fileName) {

        fileName = fileName.toLowerCase();

        fileMIMEType = fileMIMEType.toLowerCase();
        if (fileMIMEType.startsWith("image")) {

            return R.mipmap.icon_image;

        }

        if (fileMIMEType.startsWith("audio")) {
            return R.mipmap.icon_audio;
        }

        if (fileMIMEType.startsWith("video")) {

            return R.mipmap.icon_video;

        }

        if (fileMIMEType.startsWith("text")) {
            return R.mipmap.icon_txt;

        }
        // "docx" needs its own entry because "a.docx" does not end with "doc".
        String[] wordType = {"doc", "docx",};

        for (int i = 0; i < wordType.length; i++) {

            if (wordType[i].equals(fileName) || fileName.endsWith(wordType[i])) {
                return R.mipmap.icon_word;
            }
        }

        String[] excelType = {"xls", "xlsx", "xlsm", "xlt", "xltx", "xltm",};

        for (int i = 0; i < excelType.length; i++) {

            if (excelType[i].equals(fileName) || fileName.endsWith(excelType[i])) {
                return R.mipmap.icon_excel;
            }
        }

        String[] pptType = {"ppt", "pptx"};

        for (int i = 0; i < pptType.length; i++) {

            if (pptType[i].equals(fileName) || fileName.endsWith(pptType[i])) {
                return R.mipmap.icon_ppt;
            }
        }

        String[] pdfType = {"pdf",};

        for (int i = 0; i < pdfType.length; i++) {

            if (pdfType[i].equals(fileName) || fileName.endsWith(pdfType[i])) {
                return R.mipmap.icon_pdf;
            }
        }


        String[] imgType = {"bmp", "jpg", "jpeg", "png", "tiff", "gif", "pcx", "tga", "exif", "fpx", "svg", "psd", "cdr",
                "pcd", "dxf", "ufo", "eps", "ai", "raw", "wmf",};

        for (int i = 0; i < imgType.length; i++) {

            if (imgType[i].equals(fileName) || fileName.endsWith(imgType[i])) {
                return R.mipmap.icon_image;
            }
        }


        String[] videoType = {"mp4", "avi", "mov", "wmv", "asf", "navi", "3gp", "mkv", "f4v", "rmvb", "webm",};

        for (int i = 0; i < videoType.length; i++) {

            if (videoType[i].equals(fileName) || fileName.endsWith(videoType[i])) {
                return R.mipmap.icon_video;
            }
        }


        String[] audioType = {"mp3", "wma", "wav", "mod", "ra", "cd", "md", "asf", "aac", "vqf", "ape", "mid", "ogg", "m4a", "vqf",};

        for (int i = 0; i < audioType.length; i++) {

            if (audioType[i].equals(fileName) || fileName.endsWith(audioType[i])) {
                return R.mipmap.icon_audio;
            }
        }


        String[] txtType = {"txt",};

        for (int i = 0; i < txtType.length; i++) {

            if (txtType[i].equals(fileName) || fileName.endsWith(txtType[i])) {
                return R.mipmap.icon_txt;
            }
        }


        String[] zipType = {"zip", "rar",};
        for (int i = 0; i < zipType.length; i++) {

            if (zipType[i].equals(fileName) || fileName.endsWith(zipType[i])) {
                return R.mipmap.icon_zip;
            }
        }

        // Reached for names that match no list, including "swf" and "fla", which isFile accepts
        // but this method has no icon for.
        return R.mipmap.icon_file;
    }

    //是否是可识别的文件类型

    public static Boolean isFile(String fileName) {
        // Returns a boxed Boolean but never null: true as soon as any of the ten suffix lists
        // matches, false only after all of them fail. fileName must not be null.
        fileName = fileName.toLowerCase();

        String[] wordType = {"doc", "docx",};
        for (int i = 0; i < wordType.length; i++) {

            if (wordType[i].equals(fileName) || fileName.endsWith(wordType[i])) {
                return true;
            }
        }

        String[] excelType = {"xls", "xlsx", "xlsm", "xlt", "xltx", "xltm",};

        for (int i = 0; i < excelType.length; i++) {

            if (excelType[i].equals(fileName) || fileName.endsWith(excelType[i])) {
                return true;
            }
        }

        String[] pptType = {"ppt", "pptx"};

        for (int i = 0; i < pptType.length; i++) {

            if (pptType[i].equals(fileName) || fileName.endsWith(pptType[i])) {
                return true;
            }
        }

        String[] pdfType = {"pdf",};

        for (int i = 0; i < pdfType.length; i++) {

            if (pdfType[i].equals(fileName) || fileName.endsWith(pdfType[i])) {
                return true;
            }
        }

        //flash
        String[] flashType = {"swf", "fla",};

        // Flash suffixes appear only here, so "movie.swf" counts as a known file while getIcon
        // gives it the generic icon.
        for (int i = 0; i < flashType.length; i++) {

            if (flashType[i].equals(fileName) || fileName.endsWith(flashType[i])) {
                return true;
            }
        }

        String[] imgType = {"bmp", "jpg", "jpeg", "png", "tiff", "gif", "pcx", "tga", "exif", "fpx", "svg", "psd", "cdr",
                "pcd", "dxf", "ufo", "eps", "ai", "raw", "wmf",};

        for (int i = 0; i < imgType.length; i++) {
            if (imgType[i].equals(fileName) || fileName.endsWith(imgType[i])) {
                return true;
            }
        }


        String[] videoType = {"mp4", "avi", "mov", "wmv", "asf", "navi", "3gp", "mkv", "f4v", "rmvb", "webm",};

        for (int i = 0; i < videoType.length; i++) {

            if (videoType[i].equals(fileName) || fileName.endsWith(videoType[i])) {
                return true;
            }
        }


        String[] audioType = {"mp3", "wma", "wav", "mod", "ra", "cd", "md", "asf", "aac", "vqf", "ape", "mid", "ogg", "m4a", "vqf",};

        for (int i = 0; i < audioType.length; i++) {

            if (audioType[i].equals(fileName) || fileName.endsWith(audioType[i])) {
                return true;
            }
        }


        String[] txtType = {"txt",};

        for (int i = 0; i < txtType.length; i++) {

            if (txtType[i].equals(fileName) || fileName.endsWith(txtType[i])) {
                return true;
            }
        }


        String[] zipType = {"zip", "rar",};
        for (int i = 0; i < zipType.length; i++) {

            if (zipType[i].equals(fileName) || fileName.endsWith(zipType[i])) {
                return true;
            }
        }

        // For example, "archive.7z" ends with none of the suffixes and returns false.
        return false;
    }
}
