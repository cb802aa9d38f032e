/*
 * Binds ExamDialog's WebView and OK button from a given root view into the dialog's fields, and
 * unbind clears both fields. A missing id or a view of the wrong type throws during construction.
 */
package com.telnevan.gaojijiao.courseware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevan.gaojijiao.R;

public class ExamDialog_ViewBinding implements Unbinder {
  private ExamDialog target;

  @UiThread
  public ExamDialog_ViewBinding(ExamDialog target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.activity_class_assessment_webview, "field 'webView'", WebView.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.activity_ok, "field 'btnOK'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamDialog target = this.target;
    // Nulling the target first makes a repeated unbind throw rather than silently succeed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.btnOK = null;
  }
}
