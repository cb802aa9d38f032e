// Stands in for PictureSelector's PictureConfig: the picker's request code and intent extras.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final String EXTRA_MAX_SELECT_NUM = "max_select_num";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
