/*
 * Mutable holder with no logic of its own: nullable strings, two FaceConfig values, a nullable
 * IsVerification flag that starts false, and restExamTimes, which starts at 0.
 */
package com.telnevan.gaojijiao.kotlin.bean

import com.telnevan.gaojijiao.bean.FaceConfig

class NewExam {
    var test_url: String? = null
    var stu_study: String? = null
    var examMessage: String? = null
    var examRecordMessage: String? = null
    var faceConfig: FaceConfig? = null
    var faceConfigRecord: FaceConfig? = null
    var examName: String? = null
    var IsVerification: Boolean? = false
    var restExamTimes = 0
    var RecordName: String? = ""
    var StartName: String? = ""
    var ErrorUrl: String? = ""
    var ShowMessage: String? = ""
}
