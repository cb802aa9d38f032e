/*
 * Binds ExamParseDialog's WebView, text view and two buttons from a root view into the dialog's
 * fields. unbind nulls all four so the dialog no longer holds the views. The lookups throw if any
 * id is missing or holds a different view type.
 */
package com.telnevan.gaojijiao.courseware;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telnevan.gaojijiao.R;

public class ExamParseDialog_ViewBinding implements Unbinder {
  private ExamParseDialog target;

  @UiThread
  public ExamParseDialog_ViewBinding(ExamParseDialog target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.exam_webview, "field 'webView'", WebView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.btnOK = Utils.findRequiredViewAsType(source, R.id.activity_ok, "field 'btnOK'", Button.class);
    // The field is named btnCancle and bound to id activity_cancle; both spellings must stay
    // matched with the dialog class and the layout.
    target.btnCancle = Utils.findRequiredViewAsType(source, R.id.activity_cancle, "field 'btnCancle'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExamParseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.text = null;
    target.btnOK = null;
    target.btnCancle = null;
  }
}
