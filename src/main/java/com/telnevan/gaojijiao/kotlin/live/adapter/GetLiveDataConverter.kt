/*
 * Fixes JsonConvert's type to BaseResponse<MyLiveData> for the live-room request made in
 * MyLiveClassAdapter.getLiveData.
 */
package com.telnevan.gaojijiao.kotlin.live.adapter

import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveData
import com.telnevan.gaojijiao.okhttp.JsonConvert

class GetLiveDataConverter : JsonConvert<BaseResponse<MyLiveData>>()
