/*
 * Holds five mutable text properties, each starting empty, with no logic.
 */
package com.telnevan.gaojijiao.bean

class NeedFindBean{
    var IsShowPwd: String = ""
    var ShowPassword: String = ""
    var ShowUserName: String = ""
    var ShowMessage: String = ""
    var ShowMessageColor:String = ""
}
