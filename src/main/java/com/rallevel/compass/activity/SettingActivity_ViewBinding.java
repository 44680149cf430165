/*
 * Connects SettingActivity to its layout. It fills the five annotated view fields and hooks eleven
 * rows so a click on any of them calls the activity's onClick, which tells them apart by id. Each
 * hooked view is kept in its own field so unbind can remove its listener and drop the reference.
 * Binding runs on the UI thread after setContentView, and only then can the activity's init read
 * btnLatLon and autoSwitch. The three mode switches and the return button are not handled here;
 * the activity finds them itself.
 */
package com.rallevel.compass.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevel.compass.R;

public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind and is null afterwards; unbind uses that to detect a second
     * call.
     */
    public SettingActivity target;

    /**
     * One field per hooked row, in the order they are bound below; each exists so unbind can
     * detach that row's listener.
     */
    public View view7f0701c0;
    public View view7f070064;
    public View view7f07026e;
    public View view7f07007d;
    public View view7f0700ea;
    public View view7f07004f;
    public View view7f070065;
    public View view7f07007c;
    public View view7f0701ac;
    public View view7f070247;
    public View view7f0701d3;

    @UiThread
    public SettingActivity_ViewBinding(SettingActivity target) {
        // The window's decor view is the search root, so any id inside the activity's window is
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup checks both presence and class. If the layout lacks the id or holds
        // another view class, binding throws with the quoted description before any listener is
        // attached.
        target.btnLatLon = Utils.findRequiredViewAsType(source, R.id.btn_lat_lon, "field 'btnLatLon'", ImageView.class);
        target.appInfoLayout = Utils.findRequiredViewAsType(source, R.id.app_info_layout, "field 'appInfoLayout'", RelativeLayout.class);
        target.appInfoText = Utils.findRequiredViewAsType(source, R.id.app_info_text, "field 'appInfoText'", TextView.class);
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        target.autoSwitch = Utils.findRequiredViewAsType(source, R.id.auto_location_switch, "field 'autoSwitch'", ImageView.class);
        // Every row below shares the activity's onClick, and the description names that method in
        // the error if the row is missing.
        view = Utils.findRequiredView(source, R.id.privacy_policy, "method 'onClick'");
        view7f0701c0 = view;
        // Debounced: after a click, further clicks are dropped until the main thread runs its next
        // posted task, so one tap opens one page.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_praise, "method 'onClick'");
        view7f070064 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_protocol, "method 'onClick'");
        view7f07026e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // For this row, debouncing means a double tap starts one update thread, since each
        // accepted click starts a new one.
        view = Utils.findRequiredView(source, R.id.check_update, "method 'onClick'");
        view7f07007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback_layout, "method 'onClick'");
        view7f0700ea = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.backups_layout, "method 'onClick'");
        view7f07004f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_rectify, "method 'onClick'");
        view7f070065 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.check_bt, "method 'onClick'");
        view7f07007c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personal_infor_layout, "method 'onClick'");
        view7f0701ac = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.third_party_info_layout, "method 'onClick'");
        view7f070247 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Last row bound; unbind clears the rows in this same order.
        view = Utils.findRequiredView(source, R.id.record_number_text, "method 'onClick'");
        view7f0701d3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy lets this.target be cleared first, so a repeat call fails at the check
        // above instead of clearing twice.
        SettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these lines the activity's bound fields are null, so its init must not run after
        // unbind.
        target.btnLatLon = null;
        target.appInfoLayout = null;
        target.appInfoText = null;
        target.titleText = null;
        target.autoSwitch = null;

        // Removing each listener drops the anonymous object that holds target, so the rows no
        // longer keep the activity alive.
        view7f0701c0.setOnClickListener(null);
        view7f0701c0 = null;
        view7f070064.setOnClickListener(null);
        view7f070064 = null;
        view7f07026e.setOnClickListener(null);
        view7f07026e = null;
        view7f07007d.setOnClickListener(null);
        view7f07007d = null;
        view7f0700ea.setOnClickListener(null);
        view7f0700ea = null;
        view7f07004f.setOnClickListener(null);
        view7f07004f = null;
        view7f070065.setOnClickListener(null);
        view7f070065 = null;
        view7f07007c.setOnClickListener(null);
        view7f07007c = null;
        view7f0701ac.setOnClickListener(null);
        view7f0701ac = null;
        view7f070247.setOnClickListener(null);
        view7f070247 = null;
        view7f0701d3.setOnClickListener(null);
        // After the last row is cleared, this binding holds no views and no activity.
        view7f0701d3 = null;
    }
}
