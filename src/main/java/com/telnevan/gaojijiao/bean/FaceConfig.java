package com.telnevan.gaojijiao.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceConfig implements Serializable {

    /**4=warn 1=Exit*/
    public String photoType = "0";

    /**0 不检查  1 website 2 Android*/
    public String systemType = "0";
    /**
     * isEnter starts as "1", while photoType and systemType start as "0". All three are Strings,
     * so compare them with equals.
     */
    public String isEnter = "1";

    public String ctid, id;
    // 课件1  考试2 作业3 习题4
    public int faceType;
    public String imageURL;//人脸匹配用
    /**不拍照=0 全部拍照=1 只拍三张照片=2*/
    public int imageStatus;

    public String SourseImgBase64;
    public int FaceMatchTimes;	//前期匹配成功的张数
    public int AlertTimes; //累计匹配失败次数
    public List<String> AlterMatchMessage; //累计匹配失败内容

    public boolean IsUsingRTC;
    public boolean IsFaceMatchQK;
    public boolean IsSavePhotoByBack;

    public int QuitTime;
    public int QuitCount;
    public int QuitMinTime;

    public String Alter1;
    public String WarnStr;

    /** 是否显示该弹窗 */
    public boolean isShow;

    /**退出次数*/
    public int exitNum;

    //学习情况反馈
    public boolean feedback;// 是否显示 true 显示 false 不显示
    public boolean faceCancelable;//true begin face

    public int face_cj;  //活体检测  1：活体检测
    public int face_cs;  //# 预留字段
    public int face_db;   //人脸比对  1：人脸比对  2：签到和人脸比对

    /**
     * Any nonzero face_db counts, so both 1 and 2 return true.
     */
    public boolean isDuiBi() {
        return face_db != 0;
    }

    /**
     * True when either face comparison or liveness detection is on.
     */
    public boolean isFace() {
        return face_db != 0 || face_cj != 0;
    }


    public List<String> faceMessage;//后台作业显示的信息


    /**
     * Builds a new list on each call, never null. It holds Alter1 only when that is non-empty.
     */
    public List<String> getAlertList() {
        List<String> examWarnsList = new ArrayList<>();
        if (!TextUtils.isEmpty(Alter1)) {
            examWarnsList.add(Alter1);
        }
        return examWarnsList;
    }
}
