package com.telnevan.gaojijiao.kotlin.live.bean

/**
 * Times and counts are all held as strings, so callers must parse them before doing arithmetic.
 */
class MyLiveDetailsBean {
    var DBLearnTime: String? = ""
    var DBMemo: String? = ""
    var DBName: String? = ""
    var DBTime: String? = ""
    var DBTotalTime: String? = ""
    var DBType: String? = ""
    var DetailID: String? = ""
    var PlayLearnCount: String? = ""
    var PlayLearnTime: String? = ""
    var TeacherName: String? = ""
}
