/*
 * Wires four rows of SettingActivity's layout to the activity. Each row is looked up by id, stored
 * in the activity's matching field and given a debounced click handler. The constructor must run
 * after the content view is set, since a lookup that finds nothing throws. unbind undoes this
 * once: it clears the activity's fields and detaches each listener through the row views kept
 * here.
 */
package com.telnevan.gaojijiao.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telnevan.gaojijiao.R;
import com.telnevan.gaojijiao.presenter.UpdateAppPresenter;
import com.rey.material.widget.LinearLayout;

/**
 * Binds the settings rows to the activity's fields and click handlers (the clean row calls the
 * activity's layout_clear; the others do what the activity's own row listeners do). The listener
 * views are kept here so that unbind can detach them.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View layoutCleanView;
  private View layoutCallKfView;
  private View layoutCheckUpdateView;
  private View layoutAboutUsView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the whole window from its decor view, so the rows must already be in the activity's
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The field layout_clear is filled from the view with id layout_clean. The description string
    // only goes into the error thrown when that id is absent or the view is not a com.rey.material
    // LinearLayout.
    view = Utils.findRequiredView(source, R.id.layout_clean, "field 'layout_clear' and method 'layout_clear'");
    target.layout_clear = Utils.castView(view, R.id.layout_clean, "field 'layout_clear'", LinearLayout.class);
    layoutCleanView = view;
    // A debouncing listener drops a second tap that arrives before the first is handled, so a
    // quick double tap calls layout_clear only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.layout_clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_call_kf, "field 'layout_call_kf'");
    target.layout_call_kf = Utils.castView(view, R.id.layout_call_kf, "field 'layout_call_kf'", LinearLayout.class);
    layoutCallKfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // ACTION_VIEW with a tel: URI opens the dialer with the number from R.string.phone filled
        // in; it does not place the call itself.
        target.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + target.getString(R.string.phone))));
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_check_update, "field 'layout_check_update'");
    target.layout_check_update = Utils.castView(view, R.id.layout_check_update, "field 'layout_check_update'", LinearLayout.class);
    layoutCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        new UpdateAppPresenter(target).start(true);
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_about_us, "field 'layout_about_us'");
    target.layout_about_us = Utils.castView(view, R.id.layout_about_us, "field 'layout_about_us'", LinearLayout.class);
    layoutAboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startActivity(new Intent(target, AboutActivity.class));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // The target is nulled before anything else, so a second unbind throws here instead of
    // touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_clear = null;
    target.layout_call_kf = null;
    target.layout_check_update = null;
    target.layout_about_us = null;

    // The anonymous listeners hold the activity, so leaving them on the views would keep the
    // activity reachable through them.
    layoutCleanView.setOnClickListener(null);
    layoutCleanView = null;
    layoutCallKfView.setOnClickListener(null);
    layoutCallKfView = null;
    layoutCheckUpdateView.setOnClickListener(null);
    layoutCheckUpdateView = null;
    layoutAboutUsView.setOnClickListener(null);
    layoutAboutUsView = null;
  }
}
