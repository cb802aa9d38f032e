/*
 * Supplies the pages of the course detail screen, one page for each ClassModuleInfo in the list
 * given to the constructor, with the module name as the page title. getItem chooses the fragment
 * from the module's type and, for type 0, also from its source string; an unknown type or an
 * out-of-range position yields null. The list is held by reference, so the caller's list and this
 * adapter share the same module objects.
 */
package com.telnevan.gaojijiao.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telnevan.gaojijiao.bean.ClassModuleInfo;
import com.telnevan.gaojijiao.fragment.EmptyNoteFragment;
import com.telnevan.gaojijiao.fragment.ExamListFragment;
import com.telnevan.gaojijiao.fragment.cws.CoursewarePlayFragmet;
import com.telnevan.gaojijiao.fragment.cws.NewCoursewareFragment;
import com.telnevan.gaojijiao.fragment.qa.QuestionAnswerListFragment;

import java.util.ArrayList;

/**
 * @Description 课程详情fragment适配器
 */

public class MyClassFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Must not be null, because getCount and getPageTitle read it with no check.
     */
    private ArrayList<ClassModuleInfo> mModuleList;

    public MyClassFragmentAdapter(FragmentManager fm, ArrayList<ClassModuleInfo> moduleList) {
        super(fm);
        this.mModuleList = moduleList;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside the list return null instead of throwing.
        if (position >= 0 && position < mModuleList.size()) {
            return getFragment(mModuleList.get(position));
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, this method has no bounds check, so a bad position throws.
        return mModuleList.get(position).name;
    }

    private Fragment getFragment(ClassModuleInfo moduleInfo) {

        // Type 0 chooses by source; types 1 and 2 both give the exam list; type 3 builds the Q&A
        // list from moduleUrl; type 4 shows an empty note with the message; any other type gives
        // null.
        switch (moduleInfo.type) {
            case 0:
                // Switching on a String throws if source is null. "MOOC" and "HXDD_CWS" share one
                // fragment but set isMoocVideo on the shared module first. An unrecognised source
                // falls back to the exam list.
                switch (moduleInfo.source) {
                    case "HXDD":
                        return CoursewarePlayFragmet.newInstance(moduleInfo);
                    case "MOOC":
                        moduleInfo.isMoocVideo = true;
                        return NewCoursewareFragment.Companion.newInstance(moduleInfo);
                    case "HXDD_CWS":
                        moduleInfo.isMoocVideo = false;
                        return NewCoursewareFragment.Companion.newInstance(moduleInfo);
                    default:
                        return ExamListFragment.newInstance(moduleInfo);
                }
            case 1:
                return ExamListFragment.newInstance(moduleInfo);
            case 2:
                return ExamListFragment.newInstance(moduleInfo);
            case 3:
                return QuestionAnswerListFragment.newInstance(moduleInfo.moduleUrl);
            case 4:
                return EmptyNoteFragment.newInstance(moduleInfo.message);
            default:
                return null;
        }
    }




}
