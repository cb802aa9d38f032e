/*
 * Hosts a face recognition fragment configured from a FaceConfig passed in the "data" extra. The
 * config's id, alert list, messages, image URL, isDuiBi and imageStatus are copied onto the
 * fragment, photo taking is switched on, and the fragment is shown. Its success callback closes
 * this activity.
 */
package com.telnevan.kotlin.face

import android.os.Bundle
import com.telnevan.gaojijiao.bean.FaceConfig
import com.telnevan.gaojijiao.kotlin.FaceFragment
import me.yokeyword.fragmentation.SupportActivity

class FaceActivity:SupportActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is absent, the apply block is skipped and no fragment is shown.
        val faceConfig = intent.getSerializableExtra("data") as FaceConfig?

        faceConfig?.apply config@{
            val  faceFragment=FaceFragment.get(object : FaceFragment.FaceFragmentCallBack {
                override fun success() {
                    finish()
                }
            }).apply {
                // values come from the config, not from the fragment's own properties of the same name
                this.ctid=this@config.id
                this.urls= this@config.alertList
                this.alter5Message=AlterMatchMessage
                this.imageURL=this@config.imageURL
                this.takePhoto=true
                this.faceType=1
                this.isDuiBi=this@config.isDuiBi
                this.imageStatus=this@config.imageStatus
            }

            faceFragment.show(fragmentManager,"22")

        }


    }




}
