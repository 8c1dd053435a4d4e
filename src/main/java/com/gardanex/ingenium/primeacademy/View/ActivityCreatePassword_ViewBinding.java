/*
 * Binds an ActivityCreatePassword to its layout. Each required id is found under a root view, cast
 * to the field's type and stored on the activity. Only the next icon gets a debouncing click
 * listener, and that listener calls onViewClicked. unbind nulls the target and every field and
 * detaches that listener, and a second call throws.
 */
package com.gardanex.ingenium.primeacademy.View;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.primeacademy.R;

public class ActivityCreatePassword_ViewBinding implements Unbinder {
  private ActivityCreatePassword target;

  /**
   * Kept so unbind can detach the click listener after target.ivNext has been nulled.
   */
  private View ivNextView;

  /**
   * Searches from the window's decor view, so the content view has to be set beforehand.
   */
  public ActivityCreatePassword_ViewBinding(ActivityCreatePassword target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityCreatePassword_ViewBinding(final ActivityCreatePassword target, View source) {
    this.target = target;

    // Only the next-icon lookup assigns this variable. The other views go straight through
    // findRequiredViewAsType.
    View view;
    target.ivClientLogo = Utils.findRequiredViewAsType(source, R.id.iv_client_logo, "field 'ivClientLogo'", AppCompatImageView.class);
    target.tvSubHead = Utils.findRequiredViewAsType(source, R.id.tvSubHead, "field 'tvSubHead'", AppCompatTextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", TextInputEditText.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.inputPassword, "field 'inputPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.ivNext, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.ivNext, "field 'ivNext'", AppCompatImageView.class);
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvPoweredBy = Utils.findRequiredViewAsType(source, R.id.tv_powered_by, "field 'tvPoweredBy'", AppCompatTextView.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.ivLogo, "field 'ivLogo'", AppCompatImageView.class);
  }

  @Override
  public void unbind() {
    ActivityCreatePassword target = this.target;
    // Checks the cleared target to refuse a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClientLogo = null;
    target.tvSubHead = null;
    target.etPassword = null;
    target.inputPassword = null;
    target.ivNext = null;
    target.tvPoweredBy = null;
    target.ivLogo = null;

    ivNextView.setOnClickListener(null);
    ivNextView = null;
  }
}
