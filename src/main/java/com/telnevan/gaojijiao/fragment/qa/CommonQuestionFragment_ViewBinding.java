/*
 * Binds CommonQuestionFragment's toolbar, list, two buttons, title row, four text views and swipe
 * layout into the fragment's fields. The two buttons get long-click listeners that forward to the
 * fragment's onAddQuestion and onAnswerQuestion. Their views are kept here so unbind can remove
 * those listeners after nulling the fields. unbind works once; a second call throws.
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
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.rey.material.widget.Button;

public class CommonQuestionFragment_ViewBinding implements Unbinder {
  private CommonQuestionFragment target;

  /**
   * Held only for unbind, since the listeners capture the fragment and must be detached.
   */
  private View buttonAddView;
  private View buttonAnswerView;

  @UiThread
  public CommonQuestionFragment_ViewBinding(final CommonQuestionFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycle_view_common_question = Utils.findRequiredViewAsType(source, R.id.recycle_view_common_question, "field 'recycle_view_common_question'", LoadMoreRecyclerView.class);
    // Only long clicks are wired; a short tap on button_add reaches no handler set here.
    view = Utils.findRequiredView(source, R.id.button_add, "field 'button_add' and method 'onAddQuestion'");
    target.button_add = Utils.castView(view, R.id.button_add, "field 'button_add'", Button.class);
    buttonAddView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The fragment's boolean is returned unchanged. True marks the long press as consumed, so
        // Android sends no ordinary click after it; false lets the click follow on release.
        return target.onAddQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_answer, "field 'button_answer' and method 'onAnswerQuestion'");
    target.button_answer = Utils.castView(view, R.id.button_answer, "field 'button_answer'", Button.class);
    buttonAnswerView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onAnswerQuestion();
      }
    });
    // The remaining lookups have no listeners and are only cleared by unbind.
    target.view_question_title_layout = Utils.findRequiredViewAsType(source, R.id.view_question_title_layout, "field 'view_question_title_layout'", LinearLayout.class);
    target.answer = Utils.findRequiredViewAsType(source, R.id.answer, "field 'answer'", TextView.class);
    target.question = Utils.findRequiredViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.answer_icon = Utils.findRequiredViewAsType(source, R.id.answer_icon, "field 'answer_icon'", TextView.class);
    target.question_icon = Utils.findRequiredViewAsType(source, R.id.question_icon, "field 'question_icon'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonQuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recycle_view_common_question = null;
    target.button_add = null;
    target.button_answer = null;
    target.view_question_title_layout = null;
    target.answer = null;
    target.question = null;
    target.answer_icon = null;
    target.question_icon = null;
    target.swipeLayout = null;

    // Removing the listeners breaks the views' references to the fragment, which the anonymous
    // classes hold through target.
    buttonAddView.setOnLongClickListener(null);
    buttonAddView = null;
    buttonAnswerView.setOnLongClickListener(null);
    buttonAnswerView = null;
  }
}
