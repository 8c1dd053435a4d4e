/*
 * Shows the password-creation layout and binds its logo, heading, password field and its input
 * wrapper, next icon and footer views through ButterKnife. The only wired action is a tap on the
 * next icon, which is delivered to onViewClicked with no arguments.
 */
package com.gardanex.ingenium.primeacademy.View;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.gardanex.ingenium.primeacademy.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.primeacademy.R;

public class ActivityCreatePassword extends BaseActivity {

    @BindView(R.id.iv_client_logo)
    AppCompatImageView ivClientLogo;
    @BindView(R.id.tvSubHead)
    AppCompatTextView tvSubHead;
    @BindView(R.id.etPassword)
    TextInputEditText etPassword;
    @BindView(R.id.inputPassword)
    TextInputLayout inputPassword;
    @BindView(R.id.ivNext)
    AppCompatImageView ivNext;
    @BindView(R.id.tv_powered_by)
    AppCompatTextView tvPoweredBy;
    @BindView(R.id.ivLogo)
    AppCompatImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_password);
        // Must follow setContentView so the bound ids are present in the inflated layout.
        ButterKnife.bind(this);
    }

    /**
     * Takes no View parameter, so the binding calls it without passing the tapped view.
     */
    @OnClick(R.id.ivNext)
    public void onViewClicked() {

    }
}
