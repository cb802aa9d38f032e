/*
 * Lists the live courses of one class. onCreate reads the class id, sets up the toolbar,
 * pull-to-refresh and the list, then getLiveList fetches the courses. The results go to
 * MyLiveAdapter, or an empty state is shown instead. Refreshing repeats the same request, and new
 * students get a logout menu in place of a back button.
 */
package com.telnevan.gaojijiao.kotlin.live

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.telnevan.gaojijiao.R
import com.telnevan.gaojijiao.activity.LoginActivity
import com.telnevan.gaojijiao.base.BaseActivity
import com.telnevan.gaojijiao.base.BaseApplication
import com.telnevan.gaojijiao.base.BaseResponse
import com.telnevan.gaojijiao.kotlin.live.adapter.MyLiveAdapter
import com.telnevan.gaojijiao.kotlin.live.bean.MyLiveBean
import com.telnevan.gaojijiao.okhttp.JsonConvert
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences
import com.telnevan.gaojijiao.utils.ToastUtils
import com.telnevan.gaojijiao.utils.Urls
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView
import com.telnevan.gaojijiao.view.MultiStatusLayout
import com.lzy.okgo.OkGo
import com.lzy.okrx.RxAdapter
import rx.android.schedulers.AndroidSchedulers

class MyLiveActivity : BaseActivity() {

    var adapter : MyLiveAdapter? = null
    /**
     * Read from the "classId" extra; it is 0 when the extra is absent, and 0 is still sent as clid
     * in that case.
     */
    var classId: Int = 0 //班级ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_live)
        classId = intent.getIntExtra("classId", 0)
        findViewById<TextView>(R.id.toolbar_title).text = "直播课程"
        if (intent.getBooleanExtra("isNewStudent", false)) {
            toolbar = findViewById(R.id.toolbar)
            toolbar.inflateMenu(R.menu.menu_login_out)
            toolbar.menu.findItem(R.id.action_login_out).setOnMenuItemClickListener {
                //登出
                BaseApplication.getInstance().clearAccountInfo()
                val accountIntent = Intent(this, LoginActivity::class.java)
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task,
                // and this activity then finishes itself as well.
                accountIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this@MyLiveActivity.startActivity(accountIntent)
                this@MyLiveActivity.finish()
                // Returning true marks the menu click as handled.
                true
            }
        }else {
            setTitleAndBackspace("")
        }


        findViewById<MultiStatusLayout>(R.id.multi_status_layout).showContent()

        //设置刷新控件
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setColorSchemeResources(
            R.color.colorAccent,
            R.color.colorPrimaryDark
        )
        findViewById<SwipeRefreshLayout>(R.id.swipeLayout).setOnRefreshListener {
            // The spinner is stopped at once rather than when the response arrives, so it is never
            // visible while the request runs.
            findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            getLiveList()
        }


        adapter = MyLiveAdapter(this, classId.toString())
        findViewById<LoadMoreRecyclerView>(R.id.recycle_view).setLinearLayoutManager(false)
        findViewById<LoadMoreRecyclerView>(R.id.recycle_view).adapter = adapter

        getLiveList()
    }


    fun getLiveList() {
        // The response is parsed as a BaseResponse and unwrapped by RxAdapter to the list. It is
        // observed on the main thread because both callbacks touch views, and any request or parse
        // failure only shows its message as a toast.
        OkGo.get(Urls.getBaseUrlPathNoAll("/cnApp/DirectBroadcastList.aspx"))
            .params("clid", classId)
            .params("ename", BaseApplication.getInstance().schoolInfo.ename)
            .params("token", GaoJiJaoSharedPreferences.getValue("token"))
            .getCall(object : JsonConvert<BaseResponse<List<MyLiveBean>>>() {}, RxAdapter.create<List<MyLiveBean>>())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // For a null or empty list, setData is not called, so rows from an earlier
                    // load are not cleared here; only the "no live" empty state is shown.
                    if (it != null && it.size > 0) {
                        findViewById<MultiStatusLayout>(R.id.multi_status_layout).showContent()
                        adapter?.setData(it);
                    }else {
                        findViewById<MultiStatusLayout>(R.id.multi_status_layout).setEmptyContent("暂无直播")
                        findViewById<MultiStatusLayout>(R.id.multi_status_layout).showEmpty();
                    }
                },
                { ToastUtils.showToast(it.message) })
    }


}
