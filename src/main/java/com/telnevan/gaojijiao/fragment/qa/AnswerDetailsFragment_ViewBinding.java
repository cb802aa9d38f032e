/*
 * Binds eight views of AnswerDetailsFragment's layout, from the toolbar to the swipe-refresh
 * layout, into the fragment's fields, using the custom JudgeSlideScrollView and
 * LoadMoreRecyclerView types where the layout holds them. No listeners are attached, so unbind
 * only has to null the fields, and it may run once per binding. Every lookup is required: a
 * missing id or a mismatched class throws in the constructor.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.view.JudgeSlideScrollView;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;

public class AnswerDetailsFragment_ViewBinding implements Unbinder {
  private AnswerDetailsFragment target;

  @UiThread
  public AnswerDetailsFragment_ViewBinding(AnswerDetailsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scroll_view_question_view = Utils.findRequiredViewAsType(source, R.id.scroll_view_question_view, "field 'scroll_view_question_view'", JudgeSlideScrollView.class);
    target.recycle_view_common_question = Utils.findRequiredViewAsType(source, R.id.recycle_view_common_question, "field 'recycle_view_common_question'", LoadMoreRecyclerView.class);
    // The field view_question_add_item comes from id view_question_title_layout, so renaming
    // either side alone breaks the lookup.
    target.view_question_add_item = Utils.findRequiredViewAsType(source, R.id.view_question_title_layout, "field 'view_question_add_item'", LinearLayout.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
    target.answer_icon = Utils.findRequiredViewAsType(source, R.id.answer_icon, "field 'answer_icon'", TextView.class);
    target.layout_bottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layout_bottom'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnswerDetailsFragment target = this.target;
    // The binder forgets its target before clearing the fields, so a second unbind throws instead
    // of running on null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.scroll_view_question_view = null;
    target.recycle_view_common_question = null;
    target.view_question_add_item = null;
    target.answer = null;
    target.answer_icon = null;
    target.layout_bottom = null;
    target.swipeLayout = null;
  }
}
