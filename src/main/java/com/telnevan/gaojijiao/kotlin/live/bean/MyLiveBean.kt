package com.telnevan.gaojijiao.kotlin.live.bean

import java.io.Serializable

class MyLiveBean : Serializable {
    var DBJoinNum: String? = ""
    var DBManageID: String? = ""
    var DBNextTime: String? = ""
    var DBPlayNum: Int? = 0
    /**
     * Copies DBPlayNum's value (0) once at construction. Later changes to DBPlayNum do not update
     * it.
     */
    var DBTotalNum: Int? = DBPlayNum
    var DBType: String? = ""
    var StuName: String? = ""
    var Student_id: String? = ""
    var Term: String? = ""
    var TermCourseName: String? = ""
    var TermCourse_id: String? = ""
    var classId: String? = ""
}
