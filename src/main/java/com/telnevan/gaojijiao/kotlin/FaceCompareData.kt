package com.telnevan.gaojijiao.kotlin

/**
 * Fields stay false and empty text until assigned.
 */
class FaceCompareData {
    var IsSuccess: Boolean = false
    var CompareStr: String = ""
    var IsShowContinue: Boolean = false
}
