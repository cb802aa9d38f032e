package com.telnevan.gaojijiao.kotlin.live.bean

/**
 * Not Serializable either, so it can't be passed as a Serializable extra.
 */
class MyLiveVideoData {
    var Private_domain: String? = ""
    var ClassID: String? = ""
    var SessionID: String? = ""
    var Token: String? = ""
    var User_name: String? = ""
    var User_number: String? = ""
    var PlayMessage: String? = ""
    var ClassInAddress: String? = ""
}
