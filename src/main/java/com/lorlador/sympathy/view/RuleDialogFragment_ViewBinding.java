/*
 * Binds and unbinds the viewPager field of a RuleDialogFragment. The constructor finds the view
 * with that id under the given root and assigns it, and unbind clears it.
 */
package com.lorlador.sympathy.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorlador.sympathy.R;

public class RuleDialogFragment_ViewBinding implements Unbinder {
  private RuleDialogFragment target;

  public RuleDialogFragment_ViewBinding(RuleDialogFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RuleDialogFragment target = this.target;
    // The target is nulled on the first unbind, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
  }
}
