/*
 * Holds one payment order's values as public fields that start out empty or zero; MajorName and
 * AuditStatus have no getter and are reached only as fields.
 */
package com.telnevan.gaojijiao.kotlin.bean;

public class PaymentBean {
    public String SchoolName = "";
    public String MajorName = "";
    /**
     * Every field is nullable, so the zero or empty defaults may be replaced by null.
     */
    public Float OrderFee = 0F;
    public String OrderNo = "";
    public Integer PayType = 0;
    public Integer FeeStatus = 0;
    public String AuditStatus = "";
    public String CourseName = "";
    public String ImageUrl = "";
    public String PersonID = "";
    public String StuName = "";
    public String ShowMessage = "";

    /**
     * Getters hand back the field unchanged, so once a null is assigned, getOrderFee, getPayType
     * or getFeeStatus return null, and unboxing that result throws NullPointerException.
     */
    public String getSchoolName() { return SchoolName; }
    public Float getOrderFee() { return OrderFee; }
    public String getOrderNo() { return OrderNo; }
    public Integer getPayType() { return PayType; }
    public Integer getFeeStatus() { return FeeStatus; }
    public String getCourseName() { return CourseName; }
    public String getImageUrl() { return ImageUrl; }
    public String getPersonID() { return PersonID; }
    public String getStuName() { return StuName; }
    public String getShowMessage() { return ShowMessage; }
}
