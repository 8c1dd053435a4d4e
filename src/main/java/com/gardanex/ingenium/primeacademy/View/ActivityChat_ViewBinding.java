/*
 * Connects an ActivityChat to the views of its layout and later releases them. The constructor
 * finds each required id under a root view, casts it to the declared field type and stores it on
 * the activity. The four clickable views also get a DebouncingOnClickListener that passes the
 * tapped view on to onViewClicked. unbind reverses all of this in one pass: it clears the target,
 * nulls every field and detaches the four listeners, so it can succeed only once per binding.
 */
package com.gardanex.ingenium.primeacademy.View;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gardanex.ingenium.primeacademy.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ActivityChat_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null and checks that state to reject a second call.
   */
  private ActivityChat target;

  /**
   * Kept apart from the activity's field so unbind can still remove the listener after that field
   * is nulled. The other three saved views below serve the same purpose.
   */
  private View ivBackView;

  private View rbOption1View;

  private View rbOption2View;

  private View ivSendView;

  /**
   * Uses the window's decor view as the search root, so the activity must already have called
   * setContentView or the required lookups will fail.
   */
  public ActivityChat_ViewBinding(ActivityChat target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityChat_ViewBinding(final ActivityChat target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, so an error for a missing id
    // points at what needed it.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    ivBackView = view;
    // Wraps the tap in ButterKnife's debouncing listener, which hands the clicked view p0 to
    // onViewClicked so its id selects the case there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are found and cast in a single call, and no reference is kept
    // for unbind.
    target.civProfile = Utils.findRequiredViewAsType(source, R.id.civProfile, "field 'civProfile'", CircleImageView.class);
    target.tvProfileName = Utils.findRequiredViewAsType(source, R.id.tvProfileName, "field 'tvProfileName'", AppCompatTextView.class);
    target.tvTotalNumberOfResults = Utils.findRequiredViewAsType(source, R.id.tv_total_number_of_results, "field 'tvTotalNumberOfResults'", AppCompatTextView.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rvChat, "field 'rvChat'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.rbOption1, "field 'rbOption1' and method 'onViewClicked'");
    target.rbOption1 = Utils.castView(view, R.id.rbOption1, "field 'rbOption1'", RadioButton.class);
    rbOption1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbOption2, "field 'rbOption2' and method 'onViewClicked'");
    target.rbOption2 = Utils.castView(view, R.id.rbOption2, "field 'rbOption2'", RadioButton.class);
    rbOption2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rgOptions = Utils.findRequiredViewAsType(source, R.id.rgOptions, "field 'rgOptions'", RadioGroup.class);
    target.rlResults = Utils.findRequiredViewAsType(source, R.id.rl_results, "field 'rlResults'", RelativeLayout.class);
    target.etMsg = Utils.findRequiredViewAsType(source, R.id.etMsg, "field 'etMsg'", AppCompatEditText.class);
    view = Utils.findRequiredView(source, R.id.ivSend, "field 'ivSend' and method 'onViewClicked'");
    target.ivSend = Utils.castView(view, R.id.ivSend, "field 'ivSend'", AppCompatImageView.class);
    ivSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llTextMsg = Utils.findRequiredViewAsType(source, R.id.llTextMsg, "field 'llTextMsg'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivityChat target = this.target;
    // A repeated unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.civProfile = null;
    target.tvProfileName = null;
    target.tvTotalNumberOfResults = null;
    target.rvChat = null;
    target.rbOption1 = null;
    target.rbOption2 = null;
    target.rgOptions = null;
    target.rlResults = null;
    target.etMsg = null;
    target.ivSend = null;
    target.llTextMsg = null;

    // Listeners are removed through the saved view references because the activity fields were
    // nulled just above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    rbOption1View.setOnClickListener(null);
    rbOption1View = null;
    rbOption2View.setOnClickListener(null);
    rbOption2View = null;
    ivSendView.setOnClickListener(null);
    ivSendView = null;
  }
}
