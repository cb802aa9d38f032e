/*
 * Links the class-course screen's view and presenter. The presenter loads courses for a class and
 * semester, a message count, one course's score, and the class and semester choices. Each result
 * comes back through its matching view callback.
 */
package com.telnevan.gaojijiao.contract;

import com.telnevan.gaojijiao.base.BasePresenter;
import com.telnevan.gaojijiao.base.BaseView;
import com.telnevan.gaojijiao.bean.ClassAndSemester;
import com.telnevan.gaojijiao.bean.ClassData;

import java.util.List;

public interface ClassCourseContract {

    interface View extends BaseView<Presenter> {

        void resultLoadData(List<ClassData> data);

        void showMessageNum(int number);

        /**
         * Takes the same position passed to Presenter.onRefreshScore, so the view can update that
         * row.
         */
        void refreshScore(int score, int position);

        void onLoadEmpty();

        void showLoading();

        void closeLoading();

        void showToast(Object text);

        void updateRefreshItemScoreState();

        /**
         * Takes the whole ClassAndSemester, while the two list callbacks below take only its
         * semester or class parts.
         */
        void resultLoadClassAndSemester(ClassAndSemester data);

        void showSemesterList(List<ClassAndSemester.SemesterInfo> data);

        void showClassList(List<ClassAndSemester.MajorClass> data);
    }

    interface Presenter extends BasePresenter {

        /**
         * Class id and semester are Strings, unlike the int classId in EduPlanGroupContract.
         */
        void onLoadData(String classId, String semester);

        void onLoadMessage(String classId);

        void onRefreshScore(String courseId, String classId, int position);

        void onLoadClassAndSemester();
    }
}
