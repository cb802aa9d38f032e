package com.telnevan.gaojijiao.kotlin.live.adapter

import android.content.Intent
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.adapter.recycle.BaseViewHolder
import com.telnevan.gaojijiao.adapter.recycle.CommonAdapter
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.kotlin.live.MyLiveClassActivity
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveBean

/**
 * Binds the live courses of a class. A tap opens the course's sessions, with the class id copied
 * into the bean passed as "data".
 */
class MyLiveAdapter(private val context: BaseActivity, private val classId: String) :
    CommonAdapter<MyLiveBean>(context, R.layout.item_my_live) {
    override fun convert(holder: BaseViewHolder?, t: MyLiveBean?, position: Int) {
        holder?.setText(R.id.tv_title, t?.TermCourseName)?.setText(R.id.tv_term, t?.Term)
            ?.setText(R.id.tv_next_time, t?.DBNextTime)
            ?.setText(R.id.tv_join, "${t?.DBJoinNum}/${t?.DBTotalNum}")
            ?.setText(R.id.tv_play, "${t?.DBPlayNum}/${t?.DBTotalNum}")
        holder?.itemView?.setOnClickListener {
            t?.classId = classId
            val intent = Intent(context, MyLiveClassActivity::class.java)
            intent.putExtra("data", t)
            context.startActivity(intent)
        }
    }
}
