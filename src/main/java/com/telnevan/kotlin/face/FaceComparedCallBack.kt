/*
 * Reports upload success, or failure with message and skip permission.
 */
package com.telnevan.kotlin.face

import java.io.Serializable

interface FaceComparedCallBack:Serializable {

    fun success()
    fun  failed( message:String, canSkip: Boolean)
}
