package com.telnevan.gaojijiao.bean.studies;

//课表
public class NewClassScheduleBean {

    /**
     * 上课时间
     * ArrDate
     */
    public                                 String ArrDate;
    /**
     * 上课状态
     * ArrStatus
     */
    public                                 String ArrStatus;
    /**
     * 上课id
     * ArrangID
     */
    public                                 String ArrangID;
    /**
     * 教务网为：0 找老师1  需沟通2
     * AskLStatus
     */
    public                                 String AskLStatus;
    /**
     * CheckSignDate
     */
    public                                 String CheckSignDate;
    /**
     * ClassID
     */
    public                                 String ClassID;
    /**
     * 0 ip签到和地址签到
     * 1 二维码签到
     * 2 其他签到方式
     * CollectState
     */
    public                                 int    CollectState;
    /**
     * IsAddress == 1 显示签到按钮，不显示状态
     * IsAddress == 0 显示签到状态   ShowSignButton==1，则显示签到成功
     * ShowSignButton==2,则显示签到失败
     * IsAddress
     */
    public int IsAddress;
    /**
     * IsCanSign 能否签到的意思
     */
    public int IsCanSign;

    /**
     * 日程安排纬度
     * Latitude
     */
    public double Latitude;
    /**
     * 日程安排经度
     * Longitude
     */
    public double Longitude;

    /**
     * PassNum
     */
    public int PassNum;

    /**
     * 教室名称
     * RoomName
     */
    public String RoomName;

    /**
     * ShowSignButton ==1签到按钮可点击
     * ShowSignButton ==2签到按钮不该点击
     * 正常签到显示
     * ShowSignButton
     */
    public int ShowSignButton;

    /**
     * SignAddress
     */
    public String SignAddress;

    /**
     * SignArea
     */
    public long SignArea;

    /**
     * SignDate
     */
    public String SignDate;

    /**
     * StudentID
     */
    public String StudentID;

    /**
     * TeacherName
     */
    public String TeacherName;

    /**
     * TermCourseName
     */
    public String TermCourseName;

    /**
     * Starts at 0 unless set. Its lowercase name differs from the capitalised fields above, so any
     * lookup by exact field name must use this spelling.
     */
    public int clickViewId;
}
