/*
 * Connects a MapFragment's view fields to the views of an inflated layout and later releases them.
 * The constructor finds each required view by id under the source view, casts it to the expected
 * widget type and stores it on the fragment; unbind then nulls the same fields. Each instance
 * supports one unbind call, after which it holds no fragment reference.
 */
package com.rallevel.compass.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevel.compass.R;

public class MapFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind, so a later unbind call can tell the
   * bindings are gone.
   */
  public MapFragment target;

  @UiThread
  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws, naming the quoted field, when the id is missing under
    // source or the view has another type, so the layout must hold all ten ids.
    target.mapArChangeBt = Utils.findRequiredViewAsType(source, R.id.map_ar_change_bt, "field 'mapArChangeBt'", RelativeLayout.class);
    target.mapViewLayout = Utils.findRequiredViewAsType(source, R.id.mapview_layout, "field 'mapViewLayout'", RelativeLayout.class);
    target.compassInfoLayout = Utils.findRequiredViewAsType(source, R.id.compass_info_layout, "field 'compassInfoLayout'", RelativeLayout.class);
    target.tv_AddrStr = Utils.findRequiredViewAsType(source, R.id.location_text, "field 'tv_AddrStr'", TextView.class);
    target.latitudeText = Utils.findRequiredViewAsType(source, R.id.latitude, "field 'latitudeText'", TextView.class);
    target.longitudeText = Utils.findRequiredViewAsType(source, R.id.longitude, "field 'longitudeText'", TextView.class);
    target.latitudeOri = Utils.findRequiredViewAsType(source, R.id.latitude_ori, "field 'latitudeOri'", TextView.class);
    target.longitudeOri = Utils.findRequiredViewAsType(source, R.id.longitude_ori, "field 'longitudeOri'", TextView.class);
    target.mapCompassImg = Utils.findRequiredViewAsType(source, R.id.compass_img, "field 'mapCompassImg'", ImageView.class);
    target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapArChangeBt = null;
    target.mapViewLayout = null;
    target.compassInfoLayout = null;
    target.tv_AddrStr = null;
    target.latitudeText = null;
    target.longitudeText = null;
    target.latitudeOri = null;
    target.longitudeOri = null;
    target.mapCompassImg = null;
    target.permissionDialog = null;
  }
}
