/*
 * Shows the list of public courses for the class id saved in shared preferences and lets the user
 * switch the selected class from a toolbar popup. The current class lives in MainActivity: the
 * getters and setters here read and write it there, and onSupportVisible reloads whenever the
 * toolbar title no longer matches it. getData clears the adapter, requests the course list, and
 * then switches the status layout to content, empty or error on the main thread. Tapping a course
 * first repoints the server base URL to that course and then opens MyClassActivity with the course
 * and the current classId.
 */
package com.telnevan.gaojijiao.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.SuperTextView;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.adapter.ClassAdapter;
import com.telnevan.gaojijiao.base.BaseMainFragment;
import com.telnevan.gaojijiao.base.BaseResponse;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.ClassData;
import com.telnevan.gaojijiao.okhttp.JsonConvert;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.PopupWindowList;
import com.telnevan.gaojijiao.utils.ToastUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx.RxAdapter;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 公开课程列表
 */
public class PublicClassListFragment extends BaseMainFragment implements ClassAdapter.ClassAdapterCallback{

    public LoadMoreRecyclerView recyclerView;
    public MultiStatusLayout multi_status_layout;

    private ClassAdapter mAdapter;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipe_refresh_layout;
    public TextView txtClass;
    public SuperTextView txtSemester;
    private boolean isPopShowClass = false;
    /**
     * One popup is created lazily in showClassList and reused afterwards, so its callbacks always
     * read the current classId field.
     */
    private PopupWindowList<ClassAndSemester.MajorClass> popupWindowClassList; //选择专业窗口
    /**
     * Holds the selected class id as a decimal string. It is compared against "" + classid to
     * place the check mark and is passed to MyClassActivity. It stays "" until updateClassContent
     * runs.
     */
    private String classId = "";
    String title;

    /**
     * The title goes into the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment; onCreate reads it back.
     */
    public static PublicClassListFragment newInstance(String title) {
        PublicClassListFragment fragment = new PublicClassListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_list, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        toolbar = view.findViewById(R.id.toolbar);
        txtClass = view.findViewById(R.id.toolbar_title);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        txtSemester = view.findViewById(R.id.txtSemester);
        // The semester selector is hidden, so only the class title in the toolbar can be changed
        // from this screen.
        txtSemester.setVisibility(View.GONE);  //将学期选择隐藏
        initView();
        return view;
    }

    public void initView() {
        mAdapter = new ClassAdapter(getActivity());

        mAdapter.setClassAdapterCallback(this);
        mAdapter.closeRefresh();

        // Positions with no item are ignored. The server URL is changed before the activity
        // starts, so requests made from the next screen go to the server derived from this course.
        mAdapter.setOnItemClickListener((position, view, holder) -> {
            ClassData course = mAdapter.getItemData(position);
            if (course == null) {
                return;
            }
            //动态设置服务器地址
            Urls.changeServerUrl(course);

            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), MyClassActivity.class);
            bundle.putSerializable("class_data", course);
            bundle.putSerializable("classId", classId);
            bundle.putBoolean("SHOW_REPORT", false);
            intent.putExtras(bundle);
            //记录当前课程ID
            GaoJiJaoSharedPreferences.saveValue("KEY_COURSE_ID", course.id);
            startActivity(intent);

        });

        recyclerView.setLinearLayoutManager(false);
        recyclerView.setAdapter(mAdapter);

        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);
        swipe_refresh_layout.setOnRefreshListener(
                this::getData
        );
        // The empty-state text is built from the title argument, so a missing title shows the
        // prefix followed by "null".
        multi_status_layout.setEmptyContent("暂无" + title);

        // Acts as a toggle. With at least one major and no popup marked open, it shows the list.
        // In every other case it only clears the flag, and updateTxtClass then redraws the arrow.
        txtClass.setOnClickListener(view -> {
            if(getClassAndSemester()!=null && getClassAndSemester().majors!=null && getClassAndSemester().majors.size()>0){
                if(!isPopShowClass) {
                    showClassList(getClassAndSemester().majors);
                }else{
                    isPopShowClass = false;
                }
            }else{
                isPopShowClass = false;
            }
            updateTxtClass();
        });

        getData();

    }

    /**
     * Loads from KEY_CLASS_ID in preferences, not from the classId field. With no saved id, it
     * stops the refresh spinner and returns while the old list is left in place.
     */
    private void getData() {
        String clid = GaoJiJaoSharedPreferences.getValue("KEY_CLASS_ID");
        if(TextUtils.isEmpty(clid)) {
            swipe_refresh_layout.setRefreshing(false);
            return;
        }
        mAdapter.clear();
        multi_status_layout.showLoading();
        //构建请求
        GetRequest request = OkGo.get(Urls.getBaseUrlPath("/cnApp/OpenCourse.aspx"))
                .params("clid", clid);

        // JsonConvert parses BaseResponse<List<ClassData>> and RxAdapter emits the list. observeOn
        // moves the callbacks to the main thread, which is needed because both branches touch
        // views.
        request.getCall(new JsonConvert<BaseResponse<List<ClassData>>>() {
        }, RxAdapter.<List<ClassData>>create())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                            swipe_refresh_layout.setRefreshing(false);

                            // A null or zero-size list shows the empty state. Only a non-empty
                            // list replaces the adapter data.
                            if (response != null && response.size() > 0) {
                                multi_status_layout.showContent();
                                mAdapter.setData(response);
                            } else {
                                multi_status_layout.showEmpty();
                            }

                        },
                        throwable -> {
                            swipe_refresh_layout.setRefreshing(false);
                            // On any failure the spinner stops, the exception message is toasted
                            // and the error state is shown.
                            ToastUtils.showToast("错误:" + throwable.getMessage());
                            multi_status_layout.showError();
                        });

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(getMajorClass()!=null) {
            // The toolbar title acts as the marker of which class is loaded. A class chosen
            // elsewhere in MainActivity changes the name, so the mismatch triggers one reload, and
            // an unchanged name does nothing.
            if(!txtClass.getText().toString().equals(getMajorClass().name)) { //与当前选中班级不一致，需要更新数据。
                updateClassContent();
            }
        }
    }

    /**
     * 显示专业选择下拉菜单
     */
    public void showClassList(List<ClassAndSemester.MajorClass> majorClassList){
        if(popupWindowClassList==null){
            popupWindowClassList=new PopupWindowList<>(new PopupWindowList.PopupWindowListCallBack<ClassAndSemester.MajorClass>() {
                @Override
                public void onItemClick(int position, ClassAndSemester.MajorClass majorsBean) {

                    // On selection the popup is dismissed and the flag reset. The choice is stored
                    // in MainActivity before updateClassContent reads it back from there.
                    popupWindowClassList.dismissPop();
                    isPopShowClass=false;
                    setMajorClass(majorsBean);
                    updateClassContent();
                }

                @Override
                public void setItemContent(TextView tv, ClassAndSemester.MajorClass majorsBean) {
                    tv.setText(majorsBean.name);
                    //支持右侧添加小图标
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,
                            classId.equals(""+ majorsBean.classid)?getActivity().getResources().getDrawable(R.mipmap.ic_done):null,null);
                }

                @Override
                public void onDismissCallback() {
                    updateTxtClass();
                }
            });
        }
        // The flag is set after showList, and it is cleared again only by item selection or a
        // title tap.
        popupWindowClassList.showList(getActivity(), toolbar, majorClassList, -1, 5, true);
        isPopShowClass=true;

    }

    /**
     * 切换班级后，更新课程列表
     */
    private void updateClassContent() {
        if(getMajorClass()!=null) {
            //设置当前班级ID
            classId = String.valueOf(getMajorClass().classid);
            txtClass.setText(getMajorClass().name);
            updateTxtClass();

            getData(); //获取班级课程
        }
    }

    private void updateTxtClass(){
        // The title is clickable and shows an arrow only with two or more majors. The arrow points
        // up while the popup is created and not dismissed, and down otherwise.
        if(getClassAndSemester()!=null && getClassAndSemester().majors!=null && getClassAndSemester().majors.size()>1) {
            txtClass.setClickable(true); //可以点击切换班级
            Drawable drawable = popupWindowClassList != null && !popupWindowClassList.isDismissPop() ?
                    getActivity().getResources().getDrawable(R.mipmap.ic_arrow_drop_up) : getActivity().getResources().getDrawable(R.mipmap.ic_arrow_drop_down);
            //支持右侧添加小图标
            txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    drawable,
                    null);
        }else{ //班级不多于一个,不可以点击
            // With zero or one major, the click listener cannot fire because the view is not
            // clickable.
            txtClass.setClickable(false);
            //支持右侧添加小图标
            txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                    null,
                    null);
        }
    }

    /**
     * 设置当前选中班级
     */
    private void setMajorClass(ClassAndSemester.MajorClass majorClass) {
        ((MainActivity) getActivity()).setMajorClass(majorClass);
    }

    /**
     * 获取当前选中班级
     */
    private ClassAndSemester.MajorClass getMajorClass() {
        // These helpers cast the host to MainActivity. They need the fragment to be attached to
        // that activity, and any other host throws ClassCastException.
        return ((MainActivity) getActivity()).getMajorClass();
    }

    public ClassAndSemester getClassAndSemester(){
        return ((MainActivity) getActivity()).getClassAndSemester();
    }

    @Override
    public void onRefreshScore(ClassData item, int position) {

    }
}
