/*
 * Wires MainActivity's four tab views when constructed and undoes the wiring in unbind, which may
 * run only once. For each id, findRequiredView looks it up under the source view and castView
 * checks that it is a RadioButton. The quoted field and method names are the text used if either
 * lookup fails. Each listener captures target, so it keeps the activity reachable until unbind
 * removes it.
 */
package com.rallevel.compass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds the four tab buttons into MainActivity's fields and sends their clicks to its onClick,
 * which picks the tab by view id. Each view is kept in a field so unbind can detach its listener.
 */
public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public View view7f0c007b;
    public View view7f0c007c;
    public View view7f0c007d;
    public View view7f0c007e;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the decor view, so the layout must be set before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        // A non-null target marks the bindings as live; unbind uses it as its guard.
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tab_compass, "field 'tabConpass' and method 'onClick'");
        target.tabConpass = Utils.castView(view, R.id.tab_compass, "field 'tabConpass'", RadioButton.class);
        view7f0c007b = view;
        // A debouncing listener is used, and the clicked view itself is forwarded so onClick can
        // compare its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_data, "field 'tabData' and method 'onClick'");
        target.tabData = Utils.castView(view, R.id.tab_data, "field 'tabData'", RadioButton.class);
        view7f0c007c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_map, "field 'tabMap' and method 'onClick'");
        target.tabMap = Utils.castView(view, R.id.tab_map, "field 'tabMap'", RadioButton.class);
        view7f0c007d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_photo, "field 'tabPhoto' and method 'onClick'");
        target.tabPhoto = Utils.castView(view, R.id.tab_photo, "field 'tabPhoto'", RadioButton.class);
        view7f0c007e = view;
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
        MainActivity target = this.target;
        // A second unbind, or one after clearing, fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared first so any later call hits the check above.
        this.target = null;

        target.tabConpass = null;
        target.tabData = null;
        target.tabMap = null;
        target.tabPhoto = null;

        // Removing each listener drops the last reference the views hold to the activity.
        view7f0c007b.setOnClickListener(null);
        view7f0c007b = null;
        view7f0c007c.setOnClickListener(null);
        view7f0c007c = null;
        view7f0c007d.setOnClickListener(null);
        view7f0c007d = null;
        view7f0c007e.setOnClickListener(null);
        view7f0c007e = null;
    }
}
