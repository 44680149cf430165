/*
 * Connects a CompassFragment to views found under a source view. The constructor looks up each
 * required view by id, stores three of them in the fragment's fields, and gives three views
 * debounced click listeners that all forward to the fragment's OnClick. It also keeps its own
 * reference to each clickable view so that unbind can detach those listeners later. Call unbind
 * once after construction; a second call throws because target has already been cleared.
 */
package com.rallevel.compass.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevel.compass.R;

public class CompassFragment_ViewBinding implements Unbinder {
    public CompassFragment target;

    /**
     * Flash icon view, kept so unbind can remove its click listener; null after unbind.
     */
    public View view7f0700f0;

    public View view7f070162;

    public View view7f070205;

    @UiThread
    public CompassFragment_ViewBinding(final CompassFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.flash_icon, "field 'flashIcon' and method 'OnClick'");
        target.flashIcon = Utils.castView(view, R.id.flash_icon, "field 'flashIcon'", ImageView.class);
        view7f0700f0 = view;
        // The debouncing listener drops rapid repeat clicks, so one tap does not run OnClick
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.location_permission_text, "field 'locationPermissionText' and method 'OnClick'");
        target.locationPermissionText = Utils.castView(view, R.id.location_permission_text, "field 'locationPermissionText'", TextView.class);
        view7f070162 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
        target.permissionTitle = Utils.findRequiredViewAsType(source, R.id.permission_title, "field 'permissionTitle'", TextView.class);
        target.permissionText = Utils.findRequiredViewAsType(source, R.id.permission_text, "field 'permissionText'", TextView.class);
        // The setting icon gets a click listener but no fragment field, so view7f070205 is the
        // only reference to it.
        view = Utils.findRequiredView(source, R.id.setting_icon, "method 'OnClick'");
        view7f070205 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CompassFragment target = this.target;
        // Fails loudly on a repeated unbind instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flashIcon = null;
        target.locationPermissionText = null;
        target.permissionDialog = null;
        target.permissionTitle = null;
        target.permissionText = null;

        // Listeners are removed before the references are dropped, so these views no longer call
        // back into the fragment.
        view7f0700f0.setOnClickListener(null);
        view7f0700f0 = null;
        view7f070162.setOnClickListener(null);
        view7f070162 = null;
        view7f070205.setOnClickListener(null);
        view7f070205 = null;
    }
}
