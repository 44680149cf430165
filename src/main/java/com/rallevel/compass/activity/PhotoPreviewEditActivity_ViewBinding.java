/*
 * Connects PhotoPreviewEditActivity to its layout. It looks up the image view and the back, delete
 * and share buttons, and routes each button's click to the activity's OnClick. The button views
 * are kept in fields so unbind can later detach their listeners and drop every reference,
 * including the one to the activity. The constructors run on the UI thread after the activity's
 * content view is set, because the lookups fail on views that are not there yet.
 */
package com.rallevel.compass.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rallevel.compass.R;

public class PhotoPreviewEditActivity_ViewBinding implements Unbinder {
    public PhotoPreviewEditActivity target;

    public View view7f070049;
    public View view7f0700c3;
    public View view7f07020a;

    @UiThread
    public PhotoPreviewEditActivity_ViewBinding(PhotoPreviewEditActivity target) {
        // The window's decor view is the search root, so any id inside the activity's window is
        // found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhotoPreviewEditActivity_ViewBinding(final PhotoPreviewEditActivity target, View source) {
        this.target = target;

        View view;
        // Required lookup: a missing view or one of the wrong class stops binding with an
        // exception that quotes the given description.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.back_bt, "method 'OnClick'");
        view7f070049 = view;
        // Debounced listener: after a click, further clicks are dropped until the main thread runs
        // its next posted task, so a quick double tap on delete reaches OnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_bt, "method 'OnClick'");
        view7f0700c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_bt, "method 'OnClick'");
        view7f07020a = view;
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
        PhotoPreviewEditActivity target = this.target;
        // target doubles as the "still bound" flag, so a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the activity's imageView is null, so activity code running after unbind
        // cannot use it.
        target.imageView = null;

        // Removing each listener drops the anonymous object that holds target, so the buttons no
        // longer keep the activity alive.
        view7f070049.setOnClickListener(null);
        view7f070049 = null;
        view7f0700c3.setOnClickListener(null);
        view7f0700c3 = null;
        view7f07020a.setOnClickListener(null);
        view7f07020a = null;
    }
}
