/*
 * Binds QuestionAnswerListFragment's list, four floating action buttons, their menu, its swipe
 * layout and its MultiStatusLayout into the fragment's fields. No listeners are set here, so
 * unbind only nulls the eight fields, and only once. Every lookup is required and throws on a
 * missing id or wrong type.
 */
package com.telnevan.gaojijiao.fragment.qa;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.view.LoadMoreRecyclerView;
import com.telnevan.gaojijiao.view.MultiStatusLayout;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public class QuestionAnswerListFragment_ViewBinding implements Unbinder {
  private QuestionAnswerListFragment target;

  @UiThread
  public QuestionAnswerListFragment_ViewBinding(QuestionAnswerListFragment target, View source) {
    this.target = target;

    // The field recycle_view_qa is bound from the id recycle_view, not an id matching its own
    // name.
    target.recycle_view_qa = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recycle_view_qa'", LoadMoreRecyclerView.class);
    target.action_voice = Utils.findRequiredViewAsType(source, R.id.action_voice, "field 'action_voice'", FloatingActionButton.class);
    target.action_video = Utils.findRequiredViewAsType(source, R.id.action_video, "field 'action_video'", FloatingActionButton.class);
    target.action_edit = Utils.findRequiredViewAsType(source, R.id.action_edit, "field 'action_edit'", FloatingActionButton.class);
    target.action_top = Utils.findRequiredViewAsType(source, R.id.action_top, "field 'action_top'", FloatingActionButton.class);
    target.main_fab_menu = Utils.findRequiredViewAsType(source, R.id.main_fab_menu, "field 'main_fab_menu'", FloatingActionMenu.class);
    // swipeLayout is found by id multi_status_layout_content_view; the view with that id must be a
    // SwipeRefreshLayout or binding throws.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout_content_view, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.multi_status_layout = Utils.findRequiredViewAsType(source, R.id.multi_status_layout, "field 'multi_status_layout'", MultiStatusLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionAnswerListFragment target = this.target;
    // A second unbind throws here because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycle_view_qa = null;
    target.action_voice = null;
    target.action_video = null;
    target.action_edit = null;
    target.action_top = null;
    target.main_fab_menu = null;
    target.swipeLayout = null;
    target.multi_status_layout = null;
  }
}
