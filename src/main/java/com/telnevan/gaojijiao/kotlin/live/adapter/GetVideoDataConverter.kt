/*
 * Fixes JsonConvert's type to BaseResponse<MyLiveVideoData> for the playback request made in
 * MyLiveClassAdapter.getVideoData.
 */
package com.telnevan.gaojijiao.kotlin.live.adapter

import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveVideoData
import com.telnevan.gaojijiao.okhttp.JsonConvert

class GetVideoDataConverter : JsonConvert<BaseResponse<MyLiveVideoData>>()
