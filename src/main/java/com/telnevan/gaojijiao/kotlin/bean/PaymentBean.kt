package com.telnevan.gaojijiao.kotlin.bean

class PaymentBean {
    var SchoolName: String? = ""
    var MajorName: String? = ""
    /**
     * Every field is nullable, so the zero or empty defaults may be replaced by null.
     */
    var OrderFee: Float? = 0F
    var OrderNo: String? = ""
    var PayType: Int? = 0
    var FeeStatus: Int? = 0
    var AuditStatus: String? = ""
    var CourseName: String? = ""
    var ImageUrl:String? = ""
    var PersonID:String? = ""
    var StuName:String? = ""
    var ShowMessage:String? = ""
}
