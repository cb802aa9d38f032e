/*
 * Shows the courses of the chosen class and semester in a refreshable list, with toolbar pickers
 * for class and semester and a badge for unread messages. The loaded class and semester data and
 * the chosen class are stored on the host MainActivity, so other screens see the same choice. This
 * fragment keeps only the id strings classId and semesterId that it sends with course requests.
 * mPresenter is set only through setPresenter; initView builds a ClassPresenter with this view,
 * and all later loads go through mPresenter, whose results come back through the View methods. On
 * first start with nothing cached, onActivityCreated loads class data; resultLoadClassAndSemester
 * picks defaults, updateSemesterInfo sets the ids and loads courses, and resultLoadData fills the
 * adapter.
 */
package com.telnevan.gaojijiao.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.allen.library.SuperTextView;
import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.MessageListActivity;
import com.telnevan.gaojijiao.activity.MyClassActivity;
import com.telnevan.gaojijiao.adapter.ClassAdapter;
import com.telnevan.gaojijiao.base.BaseMainFragment;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.ClassData;
import com.telnevan.gaojijiao.contract.ClassCourseContract;
import com.telnevan.gaojijiao.event.ForceSubmitEvent;
import com.telnevan.gaojijiao.event.GetClassIdEvent;
import com.telnevan.gaojijiao.event.PushMessageEvent;
import com.telnevan.gaojijiao.presenter.ClassPresenter;
import com.telnevan.gaojijiao.utils.GaoJiJaoSharedPreferences;
import com.telnevan.gaojijiao.utils.PopupWindowList;
import com.telnevan.gaojijiao.utils.RxBus;
import com.telnevan.gaojijiao.utils.Urls;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MenuTextView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.lzy.okgo.OkGo;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ClassListFragment extends BaseMainFragment implements
        ClassCourseContract.View,
        ClassAdapter.ClassAdapterCallback {

    /**
     * RxBus key for the push-message subscription, which is added in onSupportVisible and removed
     * in onSupportInvisible so the badge updates only while the fragment is visible.
     */
    private final static String PUSH_EVENT_KEY = "pushEventKey";

    public static ClassListFragment newInstance() {
        return new ClassListFragment();
    }

    /**
     * --------------------------blow view------------------------------------------------------
     */
    public LoadMoreRecyclerView recyclerView;
    public MultiStatusLayout multi_status_layout;
    public Toolbar toolbar;
    public TextView txtClass;
    public SuperTextView txtSemester;
    /**
     * Both pickers are built on first use in showClassList or showSemesterList and then reused;
     * while either is null, the arrow helpers draw the closed state.
     */
    private PopupWindowList<ClassAndSemester.MajorClass> popupWindowClassList;
    private PopupWindowList<ClassAndSemester.SemesterInfo> popupWindowSemesterList;
    public SwipeRefreshLayout swipe_refresh_layout;

    MenuTextView menu_setting;
    private Badge badge;

    private ClassCourseContract.Presenter mPresenter;

    private ClassAdapter mAdapter;

    /**
     * Empty until a class and semester are chosen; these strings are sent as-is by loadCourseData,
     * so a load before then uses empty ids.
     */
    private String classId = "";
    private String semesterId = "";

    /**
     * Open flags for the two pickers; the title and semester click handlers toggle on them, and
     * item clicks and dismiss callbacks reset them to false.
     */
    private boolean isPopShowClass = false;
    private boolean isPopShowSemester = false;

    public static final String RX_GET_CLASS_ID = "get_class_id";
    public static final String RXBUS_EVENT_TYPE = "ClassListFragment";
    private boolean refreshItemScore = false; //是否正在请求刷新成绩的事件，这里限制只能有一个请求接口在进行
    /**
     * Compared in refreshScore so a late score result is dropped if its row now holds a different
     * course.
     */
    private String scoreCourseId; // the course of that request

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_list, container, false);
        recyclerView = view.findViewById(R.id.class_list_recycler_view);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);
        toolbar = view.findViewById(R.id.toolbar);
        txtClass = view.findViewById(R.id.toolbar_title);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        txtSemester = view.findViewById(R.id.magic_semester_selector);

        // initView must run first: initEvent sets a listener on mAdapter, which initView creates,
        // and calling them in the other order would hit a null adapter.
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getClassAndSemester() == null || getMajorClass() == null) {//缓存里为空，说明没有拿过数据，那么再次请求服务器拿主修数据，有的话直接拿出来用
            loadClassData();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // When the activity's chosen class differs from the title shown (another screen changed
        // it), its default semester is applied again, which also reloads courses; if nothing is
        // chosen or the names match, nothing happens here.
        if (getMajorClass() == null || txtClass.getText().toString().equals(getMajorClass().name)) {
        } else {
            updateSemesterInfo(getMajorClass().getDefaultSemeter());
        }
        // Refreshes classId, title, arrow and the message badge on every return to view.
        updateClassContent();

        //接收 消息数 的通知
        RxBus.getDefault().addSubscription(PUSH_EVENT_KEY, RxBus.getDefault()
                .toObserverable(PushMessageEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pushMessageEvent -> updateMessageNum()));
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops badge updates while hidden; the next onSupportVisible subscribes again under the
        // same key.
        RxBus.getDefault().unSubscribe(PUSH_EVENT_KEY);
    }

    @Override
    public void onDestroyView() {
        // Closes any open picker, since each is anchored to a view that is being destroyed.
        if (popupWindowClassList != null) {
            popupWindowClassList.dismissPop();
        }
        if (popupWindowSemesterList != null) {
            popupWindowSemesterList.dismissPop();
        }

        // Drops the adapter's link back to this fragment before the adapter is torn down.
        if (mAdapter != null) {
            mAdapter.setClassAdapterCallback(null);
            mAdapter.onDestroy();
        }
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }

        // Cancels network requests tagged with this fragment, then removes the ForceSubmitEvent
        // subscription that initEvent added under this key.
        OkGo.getInstance().cancelTag(this);
        RxBus.getDefault().unSubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void resultLoadClassAndSemester(ClassAndSemester classAndSemester) {
        if (classAndSemester != null) {
            //收集需要的数据
            //重要 用这班级id去找那个班级的课程数据
            //更新主修班级地方+学年学期地方 key-value
            //初始化给主修班级+当前学年学期
            //刷新课程列表

            setClassAndSemester(classAndSemester);
            // Stores the whole response and its default class on the activity before the updates
            // below read them back through getMajorClass.
            setMajorClass(classAndSemester.getDefaultClass());

            //获取班级ID
            RxBus.getDefault().post(new GetClassIdEvent());

            // Order matters: updateClassContent sets classId, title and badge first, then
            // updateSemesterInfo sets semesterId and starts the course load with both ids.
            updateClassContent();
            updateSemesterInfo(getMajorClass().getDefaultSemeter());
        }
    }

    @Override
    public void resultLoadData(List<ClassData> list) {

        // Loading is stopped before the null check, then the adapter's rows are replaced with the
        // new list.
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }

        if (multi_status_layout == null) return;

        multi_status_layout.showContent();
        mAdapter.setData(list);
    }

    @Override
    public void onLoadEmpty() {

        if (multi_status_layout != null) {
            // The empty view appears only when the adapter has no rows; loadCourseData clears the
            // adapter before each request, so an empty result after a reload does show it.
            if (mAdapter == null || mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
                multi_status_layout.showEmpty();
            }
        }

    }

    @Override
    public void showClassList(List<ClassAndSemester.MajorClass> classList) {

        // The callbacks close over this fragment and read classId each time a row is bound, so the
        // check mark follows the current class.
        if (popupWindowClassList == null) {
            popupWindowClassList = new PopupWindowList<>(new PopupWindowList.PopupWindowListCallBack<ClassAndSemester.MajorClass>() {
                @Override
                public void onItemClick(int position, ClassAndSemester.MajorClass majorClass) {
                    popupWindowClassList.dismissPop();
                    isPopShowClass = false;

                    // Picking a class stores it, updates the title and id, then applies that
                    // class's default semester, which reloads courses; GetClassIdEvent is posted
                    // after.
                    setMajorClass(majorClass);
                    updateClassContent();

                    updateSemesterInfo(getMajorClass().getDefaultSemeter());

                    RxBus.getDefault().post(new GetClassIdEvent());


                }

                @Override
                public void setItemContent(TextView txtContent, ClassAndSemester.MajorClass item) {
                    if (item == null) return;
                    if (txtContent == null) return;
                    txtContent.setText(item.name);
                    txtContent.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            classId.equals(item.classid + "") ? getActivity().getResources().getDrawable(R.mipmap.ic_done) : null,
                            null
                    );
                }

                public void onDismissCallback() {
                    // Runs when the list closes by any means, so the title arrow goes back to
                    // pointing down and the flag is reset.
                    updateTxtClass();
                    isPopShowClass = false;
                }

            });
        }

        // Only one picker is open at a time: an open semester list is closed before the class list
        // is shown.
        if (popupWindowSemesterList != null) {
            if (!popupWindowSemesterList.isDismissPop()) {
                popupWindowSemesterList.dismissPop();
                isPopShowSemester = false;
            }
        }

        popupWindowClassList.showList(getActivity(), toolbar, classList, -1, 5, true);

        isPopShowClass = true;

    }

    @Override
    public void showSemesterList(List<ClassAndSemester.SemesterInfo> semesterList) {

        if (popupWindowSemesterList == null) {
            popupWindowSemesterList = new PopupWindowList<>(new PopupWindowList.PopupWindowListCallBack<ClassAndSemester.SemesterInfo>() {
                @Override
                public void onItemClick(int position, ClassAndSemester.SemesterInfo item) {
                    popupWindowSemesterList.dismissPop();
                    isPopShowSemester = false;

                    // Selecting a semester sets semesterId and reloads courses for the current
                    // class.
                    updateSemesterInfo(item);
                }

                @Override
                public void setItemContent(TextView txtContent, ClassAndSemester.SemesterInfo item) {
                    txtContent.setText(item.name);
                    txtContent.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null,
                            null,
                            semesterId.equals(item.id + "") ? getActivity().getResources().getDrawable(R.mipmap.ic_done) : null,
                            null
                    );
                }

                public void onDismissCallback() {
                    updateTxtSemester();
                    isPopShowSemester = false;
                }
            });
        }

        // Mirrors the class list: an open class picker is closed before the semester picker opens.
        if (popupWindowClassList != null) {
            if (!popupWindowClassList.isDismissPop()) {
                popupWindowClassList.dismissPop();
                isPopShowClass = false;
            }
        }

        popupWindowSemesterList.showList(getActivity(), txtSemester, semesterList, -1, 5, true);
        isPopShowSemester = true;
    }

    @Override
    public void showMessageNum(int messageNum) {
        // A count of 1 to 9 is shown as a number, 0 or less clears and hides the badge, and 10 or
        // more shows "N"; for example 12 gives "N".
        if (messageNum > 0 && messageNum < 10) {
            badge.setBadgeNumber(messageNum);
            badge.setShowShadow(true);
        } else if (messageNum <= 0) {
            badge.setBadgeText("");
            badge.setShowShadow(false);
            badge.hide(false);
        } else {
            badge.setBadgeText("N");
            badge.setShowShadow(true);
        }
    }

    @Override
    public void refreshScore(int score, int position) {
        // A negative score leaves the row unchanged. Position is the adapter row captured when the
        // request was sent; a list reloaded since then keeps the score only if that row is the same course.
        if (score >= 0) {
            ClassData classData = mAdapter.getItemData(position);
            if (classData == null || !classData.id.equals(scoreCourseId)) return;
            classData.score = score;
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void updateRefreshItemScoreState() {
        // Clears the single-request lock so onRefreshScore can send another score request.
        refreshItemScore = false;
    }

    @Override
    public void setPresenter(ClassCourseContract.Presenter presenter) {
        mPresenter = presenter;
    }


    /**
     * -----------------------------------------------------------------------------------------
     * above is  ClassCourseContract.View
     * below is private
     * -----------------------------------------------------------------------------------------
     */

    private void initView() {

        toolbar.inflateMenu(R.menu.menu_item);
        // The menu item's action view is a MenuTextView; the badge is bound to it and starts
        // hidden until a message count arrives.
        menu_setting = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        badge = new QBadgeView(getActivity()).bindTarget(menu_setting).setBadgeTextSize(9, true);
        badge.hide(false);
        mAdapter = new ClassAdapter(getActivity());
        mAdapter.setClassAdapterCallback(this);
        recyclerView.setLinearLayoutManager(false);
        recyclerView.setAdapter(mAdapter);
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimary);

        // Text shown by the empty state when a semester has no courses.
        multi_status_layout.setEmptyContent("您在该学期没有参加网学课程！");

        new ClassPresenter(this);

    }

    //切换班级的时候，去修改班级ID字段、班级名称、瞎按钮等
    private void updateClassContent() {
        // Without a chosen class there is no id to load with, so nothing changes.
        if (getMajorClass() == null) return;
        classId = getMajorClass().classid + "";//更新班级id
        txtClass.setText(getMajorClass().name);//更新班级名字
        updateTxtClass();
        updateMessageNum();

    }

    //切换学年学期的时候，去修改学期ID字段、学年学期 名称 、瞎按钮等
    private void updateSemesterInfo(ClassAndSemester.SemesterInfo item) {
        if (getMajorClass() == null || item == null) return;
        semesterId = item.id + "";
        txtSemester.setCenterString(item.name);
        // classId is set again from the current class, so the course load uses it even if
        // updateClassContent has not run since the class changed.
        classId = getMajorClass().classid + "";
        updateTxtSemester();
        loadCourseData();
    }

    private void updateMessageNum() {
        if (getMajorClass() == null) return;
        // The count arrives later through showMessageNum; the click action is replaced on each
        // call, so it always opens messages for the class chosen at that time.
        mPresenter.onLoadMessage(getMajorClass().classid + "");
        Intent intent = new Intent(getContext(), MessageListActivity.class);
        intent.putExtra("clid", getMajorClass().classid + "");
        menu_setting.setMenuTextView(getString(R.string.icon_msg), view -> {
            startActivity(intent);
        });
    }

    //根据班级信息 去更新 班级 按钮团
    private void updateTxtClass() {
        if (getClassAndSemester() == null) {
            txtClass.setClickable(false);
            txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            return;
        } else {

            // The title is a picker only when there is more than one class; its arrow points up
            // while the class list is open and down otherwise.
            if (getClassAndSemester().majors.size() > 1) {
                txtClass.setClickable(true);
                Drawable drawable = null;
                if (popupWindowClassList == null || popupWindowClassList.isDismissPop()) {
                    drawable = getActivity().getResources().getDrawable(R.mipmap.ic_arrow_drop_down);
                } else {
                    drawable = getActivity().getResources().getDrawable(R.mipmap.ic_arrow_drop_up);
                }
                txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
            } else {
                txtClass.setClickable(false);
                txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    private void updateTxtSemester() {

        // Guards the case where this runs from a dismiss callback after the fragment has lost its
        // activity or view.
        if (getActivity() == null || txtSemester == null) return;

        Drawable drawable = null;
        if (popupWindowSemesterList == null || popupWindowSemesterList.isDismissPop()) {
            drawable = getActivity().getResources().getDrawable(R.mipmap.ic_expand_more);
        } else {
            drawable = getActivity().getResources().getDrawable(R.mipmap.ic_expand_less);
        }

        Drawable leftDrawable = getActivity().getDrawable(R.mipmap.icon_semester);
        txtSemester.setDefaultDrawable(txtSemester.getCenterTextView()
                , leftDrawable
                , drawable
                , 5
                , -1
                , -1
        );
    }

    private void initEvent() {

        // A forced submission reloads the course list for the current ids.
        Subscription subscription = RxBus.getDefault().toObserverable(ForceSubmitEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(forceSubmitEvent -> {
                    loadCourseData();
                });

        // Keyed by this fragment, so onDestroyView removes it.
        RxBus.getDefault().addSubscription(this, subscription);

        txtClass.setOnClickListener(v -> {
            // With no class list the flag is just cleared; when the flag is already set, a click
            // only clears it and does not open the list, so the next click does.
            if (getClassAndSemester() == null || getClassAndSemester().majors == null || getClassAndSemester().majors.size() <= 0) {
                isPopShowClass = false;
            } else {
                if (!isPopShowClass) {
                    showClassList(getClassAndSemester().majors);
                } else {
                    isPopShowClass = false;
                }
            }
            updateTxtClass();
        });

        txtSemester.setOnClickListener(v -> {
            // Same toggle as the title, using the semesters of the chosen class.
            if (getMajorClass() == null || getMajorClass().semesters == null || getMajorClass().semesters.size() <= 0) {
                isPopShowSemester = false;
            } else {
                if (!isPopShowSemester) {
                    showSemesterList(getMajorClass().semesters);
                } else {
                    isPopShowSemester = false;
                }
            }
            updateTxtSemester();
        });

        swipe_refresh_layout.setOnRefreshListener(() -> {
            // The pull spinner is stopped at once; the course reload runs through loadCourseData
            // like any other reload.
            swipe_refresh_layout.setRefreshing(false);
            loadCourseData();
        });

        mAdapter.setOnItemClickListener((position, v, holder) -> {
            // A null row means the position no longer maps to data, so the click is ignored.
            ClassData data = mAdapter.getItemData(position);
            if (data == null) return;

            //更改服务器url
            Urls.changeServerUrl(data);
            Bundle bundle = new Bundle();
            Intent intent = new Intent(getActivity(), MyClassActivity.class);
            bundle.putSerializable("class_data", data);
            bundle.putSerializable("classId", classId);
            intent.putExtras(bundle);
            GaoJiJaoSharedPreferences.saveValue("KEY_COURSE_ID", data.id);
            // Request code 66 is matched in onActivityResult to reload courses when the course
            // screen returns OK.
            startActivityForResult(intent, 66);
        });

        // Retry reloads class and semester data, not only the course list, since a failure may
        // leave no class chosen.
        multi_status_layout.setOnRetryClickListener(v -> loadClassData());

        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for code 66 with RESULT_OK triggers a reload; any other result keeps the
        // current list.
        if (requestCode == 66) {
            if (resultCode == getActivity().RESULT_OK) {
                loadCourseData();
            }
        }
    }

    private void loadClassData() {
        mPresenter.onLoadClassAndSemester();
    }

    private void loadCourseData() {
        // Clearing first lets onLoadEmpty see an empty adapter and show the empty view when the
        // new semester has no courses.
        mAdapter.clear();
        mPresenter.onLoadData(classId, semesterId);
    }

    /**
     * Class state is kept on the host activity, so these casts require a MainActivity host; unlike
     * getClassAndSemester, this pair does not check for a missing activity.
     */
    private void setMajorClass(ClassAndSemester.MajorClass majorClass) {
        ((MainActivity) getActivity()).setMajorClass(majorClass);
    }

    private ClassAndSemester.MajorClass getMajorClass() {
        return ((MainActivity) getActivity()).getMajorClass();
    }


    public ClassAndSemester getClassAndSemester() {
        // Returns null when detached, which every caller treats as no data loaded.
        if (getActivity() != null) {
            return ((MainActivity) getActivity()).getClassAndSemester();
        }
        return null;
    }

    public void setClassAndSemester(ClassAndSemester classAndSemester) {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).setClassAndSemester(classAndSemester);
        }
    }

    @Override
    public void onRefreshScore(ClassData data, int position) {
        // While a score request is running, further taps are ignored until
        // updateRefreshItemScoreState clears the lock.
        if (refreshItemScore) {
            return; // 如果正在刷新本student成绩的网络请求，则不继续触发第二次
        }
        if (mPresenter != null) {
            // The lock is set and the course id is recorded before the request; the id lets
            // refreshScore reject a result whose row now holds another course.
            refreshItemScore = true;
            scoreCourseId = data.id;
            mPresenter.onRefreshScore(data.id, classId, position);
        }
    }
}
