/*
 * Builds the study menu grid and the class switcher in the toolbar for the student's current
 * class. The grid entries come from two resource arrays (an image array and a title array). The
 * last entry is dropped unless the app info reports live classes as open. Tapping an entry opens a
 * screen for the class that the host MainActivity holds; the third entry first asks the server
 * whether scores may be viewed. The toolbar title shows that class's name and, when there are
 * several classes, opens a popup list. Picking a class there stores it back in MainActivity and
 * refreshes the title, the checkmark id and the arrow icon.
 */
package com.telnevan.gaojijiao.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.activity.MainActivity;
import com.telnevan.gaojijiao.activity.studies.EduPlanActivity;
import com.telnevan.gaojijiao.activity.studies.TermQueryBaseActivity;
import com.telnevan.gaojijiao.adapter.EducationalAdapter;
import com.telnevan.gaojijiao.base.BaseApplication;
import com.telnevan.gaojijiao.base.BaseBean;
import com.telnevan.gaojijiao.base.BaseMainFragment;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.EducationalBean;
import com.telnevan.gaojijiao.kotlin.live.MyLiveActivity;
import com.telnevan.gaojijiao.okhttp.JsonCallback;
import com.telnevan.gaojijiao.utils.DensityUtils;
import com.telnevan.gaojijiao.utils.PhoneUtils;
import com.telnevan.gaojijiao.utils.PopupWindowList;
import com.telnevan.gaojijiao.utils.ScreenUtils;
import com.telnevan.gaojijiao.utils.Urls;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class EducationalFragment extends BaseMainFragment {

    /**
     * Takes no arguments; the empty Bundle only gives the fragment an arguments object.
     */
    public static EducationalFragment newInstance() {
        EducationalFragment fragment = new EducationalFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public Toolbar toolbar;
    public TextView txtClass;
    public RecyclerView recyclerView;
    private EducationalAdapter adapter;
    /**
     * Created on first use in showClassList and then reused, so its callbacks and dismiss state
     * carry over between openings.
     */
    private PopupWindowList<ClassAndSemester.MajorClass> popupWindowClassList;
    /**
     * Set when the popup is shown and cleared on item pick or a second title tap, so the next
     * title tap knows whether to open the list again.
     */
    private boolean isPopShowClass = false;
    /**
     * String form of the selected class id, filled by updateClassContent. It decides which popup
     * row gets the checkmark and is sent as "clid" in the score check; it stays empty until a
     * class is applied.
     */
    private String classId = "";
    /**
     * Two columns on phones, three on tablets; the divider decoration also reads it to skip the
     * line after the last column.
     */
    int spanCount = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_educational, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        txtClass = view.findViewById(R.id.toolbar_title);
        recyclerView = view.findViewById(R.id.recycler_view);
        initView();
        initEvent();
        return view;
    }

    /**
     * The selected class can change while this fragment is hidden, so on becoming visible the
     * title is compared by name with MainActivity's class and the content is resynced if they
     * differ.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(getMajorClass()!=null){
            if(!(txtClass.getText().toString()).equals(getMajorClass().name)){
                updateClassContent();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        if(PhoneUtils.isPad()){
            spanCount = 3;
        }
        // Subtracts spanCount squared times 20 px plus 30dp, then splits across the columns. For
        // example, on a 1080 px wide screen at density 3 with two columns, this gives (1080 - 80 -
        // 90) / 2 = 455 px per item.
        int width = (ScreenUtils.getScreenWidth() - spanCount * 20 * spanCount - DensityUtils.dp2px(30f)) / spanCount;
        adapter = new EducationalAdapter(getContext(), width);
        // Positions follow the order of the resource arrays; taps do nothing until MainActivity
        // has a class, and position 3 exists only when the live entry was kept.
        adapter.setOnItemClickListener((position, view, holder) -> {
            if(getMajorClass()==null){
                return;
            }
            switch (position) {
                case 0:
                    startActivity(new Intent(getActivity(), EduPlanActivity.class).putExtra("classId", getMajorClass().classid));
                    break;
                case 1:
                    startActivity(new Intent(getActivity(), TermQueryBaseActivity.class).putExtra("majorClass", getMajorClass()).putExtra("TermQueryBase", 0));
                    break;
                case 2:
                    // Scores are not opened directly; getIsCanIn asks the server first and opens
                    // the screen only on success.
                    getIsCanIn();
                    break;
                case 3:
                    startActivity(new Intent(getActivity(), MyLiveActivity.class).putExtra("classId",getMajorClass().classid));
                    break;
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        // The gap grows with the column count: 40 px for two columns and 60 px for three, split in
        // half on every side of each item.
        recyclerView.addItemDecoration(new SpaceItemDecoration(spanCount * 20));
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Items are filled here only if the app info has already loaded; otherwise the public
        // initItem must be called later once it arrives.
        if(BaseApplication.getInstance().appStarInfo != null){
            initItem();
        }
    }

    /**
     * 更新数据  在判断已开启的情况
     */
    public void initItem() {
        // Callers may reach this before onCreateView has built the adapter, in which case nothing
        // is filled.
        if (adapter == null)
            return;
        List<EducationalBean> list = new ArrayList<>();
        TypedArray typedArray = BaseApplication.getInstance().getResources().obtainTypedArray(R.array.images);
        String[] titles = BaseApplication.getInstance().getResources().getStringArray(R.array.titles);
        // The title array sets the count; an image index with no resource yields id 0 for that
        // entry.
        for (int i = 0; i < titles.length; i++) {
            EducationalBean bean = new EducationalBean();
            bean.imgPath = typedArray.getResourceId(i, 0);
            bean.titlePath = titles[i];
            list.add(bean);
        }
        // A missing app info is treated the same as live classes switched off, and the entry
        // removed is whichever one is last in the arrays.
        if (   BaseApplication.getInstance().appStarInfo == null ||
                BaseApplication.getInstance().appStarInfo.IsOpenZB ==0) {//未开同步直播
            list.remove(list.size() - 1);//去除最后同步直播按钮
        }
        adapter.setData(list);

    }

    /**
     * Inner, not static, because drawVerticalLine reads the fragment's spanCount.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;//列间距
        /**
         * Line thickness of 0.5dp for the grid lines.
         */
        int width = DensityUtils.dp2px(0.5f);
        Paint paint;

        public SpaceItemDecoration(int space) {
            mSpace = space;
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(width);
            paint.setColor(Color.LTGRAY);
        }

        //获取Item边距
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Half the space on every side makes neighbouring items sit a full mSpace apart, with
            // half of it left at the outer edges.
            outRect.left = mSpace / 2;
            outRect.right = mSpace / 2;
            outRect.bottom = mSpace / 2;
            outRect.top = mSpace / 2;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawVerticalLine(c, parent, state);
            drawHorizontalLine(c, parent, state);
        }

        /**
         * Draws one full-width line under each attached child, so items in the same row repeat the
         * same line.
         */
        public void drawHorizontalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + width;
                c.drawLine(left, top, right, bottom, paint);
            }
        }

        /**
         * Draws a line to the right of each child that is not last in its row, from the top
         * padding to the bottom of the last attached child. With spanCount 2, child 0 gets a line
         * and child 1 is skipped because (1+1)%2 is 0. The loop stops before the final child, and
         * columns are counted from the first attached child.
         */
        public void drawVerticalLine(Canvas c, RecyclerView parent, RecyclerView.State state) {
            final int top = parent.getPaddingTop();
            final int childSize = parent.getChildCount() - 1;
            for (int i = 0; i < childSize; i++) {
                if ((i + 1) % spanCount == 0) {
                    continue;
                }
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = left + width;
                final int bottom = parent.getChildAt(parent.getChildCount() - 1).getBottom();
                c.drawLine(left, top, right, bottom, paint);
            }
        }
    }

    private void initEvent() {
        // Opens the list only when classes are loaded and the popup is not marked as showing; any
        // other tap just clears the flag. Either way the arrow icon is redrawn afterwards.
        txtClass.setOnClickListener(view -> {
            if (getClassAndSemester() != null && getClassAndSemester().majors != null && getClassAndSemester().majors.size() > 0 && !isPopShowClass) {
                showClassList(getClassAndSemester().majors);
            } else {
                isPopShowClass = false;
            }
            updateTxtClass();
        });
    }


    public void showClassList(List<ClassAndSemester.MajorClass> classList) {
        if (popupWindowClassList == null) {
            popupWindowClassList = new PopupWindowList<>(new PopupWindowList.PopupWindowListCallBack<ClassAndSemester.MajorClass>() {
                @Override
                public void onItemClick(int position, ClassAndSemester.MajorClass item) {
                    // Dismisses the popup, stores the pick in MainActivity and then rewrites the
                    // title and classId from that stored value.
                    popupWindowClassList.dismissPop();
                    isPopShowClass = false;
                    setMajorClass(item);
                    updateClassContent();
                }

                @Override
                public void setItemContent(TextView textView, ClassAndSemester.MajorClass item) {
                    textView.setText(item.name);
                    // A checkmark is shown only on the row whose id string equals the current
                    // classId.
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null, null,
                            classId.equals(item.classid + "") ? getActivity().getResources().getDrawable(R.mipmap.ic_done) : null,
                            null
                    );
                }

                @Override
                public void onDismissCallback() {
                    updateTxtClass();
                }
            });
        }
        popupWindowClassList.showList(getActivity(), toolbar, classList, -1, 5, true);
        isPopShowClass = true;
    }


    /**
     * Does nothing while MainActivity has no class. Otherwise it copies that class's id and name
     * into classId and the title, then refreshes the arrow.
     */
    private void updateClassContent() {
        if (getMajorClass() != null) {
            classId = String.valueOf(getMajorClass().classid);
            txtClass.setText(getMajorClass().name);
            updateTxtClass();
        }
    }

    private void updateTxtClass() {
        // The arrow shows, and the title is tappable, only when the class data is loaded with more
        // than one class.
        if (getClassAndSemester() != null && getClassAndSemester().majors != null && getClassAndSemester().majors.size() > 1) {
            txtClass.setClickable(true);
            Drawable drawableClass;
            // The down arrow is shown when the popup has never been created or is dismissed; an
            // open popup shows the up arrow.
            if (popupWindowClassList == null || popupWindowClassList.isDismissPop()) {
                drawableClass = getActivity().getResources().getDrawable(R.mipmap.ic_arrow_drop_down);
            } else {
                drawableClass = getActivity().getResources().getDrawable(R.mipmap.ic_arrow_drop_up);
            }
            txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawableClass, null);
        } else {
            txtClass.setClickable(false);
            txtClass.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * These three accessors cast the host activity, so the fragment must live in MainActivity or
     * every call throws.
     */
    private void setMajorClass(ClassAndSemester.MajorClass bean) {
        ((MainActivity) getActivity()).setMajorClass(bean);
    }

    private ClassAndSemester.MajorClass getMajorClass() {
        return ((MainActivity) getActivity()).getMajorClass();
    }

    public ClassAndSemester getClassAndSemester() {
        return ((MainActivity) getActivity()).getClassAndSemester();
    }

    /**
     * 成绩检测
     */
    private void getIsCanIn() {

        // Sends a GET with the current classId and term "0", tagged with this fragment. A
        // successful reply opens the term query screen in mode 1 (the grid's second entry uses
        // mode 0); a failed one shows the server's message.
        showLoading();
        GetRequest request = OkGo.get(Urls.getBaseUrlPath(Urls.URL_SCOREQUERYISSHOW));
        request.params("clid", classId, new boolean[0]);
        request.params("term", "0", new boolean[0]);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                closeLoading();
                // The loading indicator is already closed, so a null reply simply ends the flow
                // with no feedback.
                if (bean == null) {
                    return;
                }
                // The reply can arrive after the fragment has left its activity, so the screen
                // starts only when an activity is still attached.
                if (bean.success && getActivity() != null) {
                    startActivity(new Intent(getActivity(), TermQueryBaseActivity.class).
                            putExtra("majorClass", getMajorClass()).
                            putExtra("TermQueryBase", 1));
                } else {
                    showToast(bean.message);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Errors only close the loading indicator here; anything further is up to
                // JsonCallback.
                closeLoading();
            }
        });

    }

}
