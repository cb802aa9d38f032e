/*
 * Turns a JSON response body into a BaseResponse wrapping FaceCompareData.
 */
package com.telnevan.kotlin.face

import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.FaceCompareData
import com.telnevan.gaojijiao.okhttp.JsonConvert

class FaceCompareConverter :
    JsonConvert<BaseResponse<FaceCompareData>>(){
}
