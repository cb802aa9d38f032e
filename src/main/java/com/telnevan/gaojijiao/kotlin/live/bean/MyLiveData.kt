package com.telnevan.gaojijiao.kotlin.live.bean

/**
 * Not Serializable, unlike MyLiveBean, so it can't go into a Bundle as a Serializable extra.
 */
class MyLiveData {
    var Private_domain: String? = ""
    var Room_id: Long? = 0
    var Sign: String? = ""
    var User_avatar: String? = ""
    var User_name: String? = ""
    var User_number: String? = ""
    var User_role: String? = ""
    var ClassInAddress: String? = ""
}
