package com.telnevan.gaojijiao.kotlin.live.bean

import java.io.Serializable

/**
 * Serializable, so any field added here must also have a serializable type.
 */
class MyLiveClassBean : Serializable {
    var DBStatus: Int = 0
    var DBType: Int = 0
    var DBName: String? = ""
    var DBTime: String? = ""
    var DetailID: String? = ""
    var Student_id: String? = ""
    var TeacherName: String? = ""
    var TermCourseName: String? = ""
    var TermCourse_id: String? = ""
    var PlayMessage: String? = ""
    var DBManageID: String? = ""
    var ClassId: String? = ""
    var FaceTag: Int = 0
    var JoinStatus: Int = 0
    var ShowSignButton: Int = 0
    var SignAddress: String? = ""
    var SignArea: Int? = 0
    var SignMessge: String? = ""
    var SignStatus: Int? = 0
    /**
     * These default to null rather than 0.0, so an unset coordinate stays distinct from a real
     * one.
     */
    var Latitude: Double? = null
    var Longitude: Double? = null
}
