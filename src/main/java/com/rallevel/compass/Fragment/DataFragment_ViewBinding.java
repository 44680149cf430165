/*
 * Fills the view fields of a DataFragment from a source view and clears them again. The
 * constructor looks up thirty-three required views by id, casts each to ImageView, TextView or
 * LinearLayout, and assigns it to the matching fragment field. No listeners are attached, so
 * unbind only has to null the fields. Build it once with a view that holds every listed id, then
 * call unbind once, since a second call throws.
 */
package com.rallevel.compass.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rallevel.compass.R;

public class DataFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. The constructor sets it and unbind nulls it, and a null value is how a
     * repeated unbind is detected.
     */
    public DataFragment target;

    @UiThread
    public DataFragment_ViewBinding(DataFragment target, View source) {
        this.target = target;

        // sysIcon and settingIcon are the only ImageView fields. setting_icon is the same id that
        // CompassFragment binds for clicks, but here it gets a field and no listener.
        target.sysIcon = Utils.findRequiredViewAsType(source, R.id.sys_icon, "field 'sysIcon'", ImageView.class);
        target.settingIcon = Utils.findRequiredViewAsType(source, R.id.setting_icon, "field 'settingIcon'", ImageView.class);
        target.altitudeText = Utils.findRequiredViewAsType(source, R.id.altitude_text, "field 'altitudeText'", TextView.class);
        // Each description string names the target field, so a missing view is reported by field
        // name.
        target.addrStrText = Utils.findRequiredViewAsType(source, R.id.tv_AddrStr, "field 'addrStrText'", TextView.class);
        // Latitude and longitude each take two TextViews from separate ids: lat and lat_text, then
        // lng and lng_text.
        target.lat_tv = Utils.findRequiredViewAsType(source, R.id.lat, "field 'lat_tv'", TextView.class);
        target.latText = Utils.findRequiredViewAsType(source, R.id.lat_text, "field 'latText'", TextView.class);
        target.lng_tv = Utils.findRequiredViewAsType(source, R.id.lng, "field 'lng_tv'", TextView.class);
        target.lngText = Utils.findRequiredViewAsType(source, R.id.lng_text, "field 'lngText'", TextView.class);
        // Three oxygen views are bound from three ids: oxygen_content, oxygen_content_text and
        // oxygen_content_ratio_text.
        target.oxygenContent = Utils.findRequiredViewAsType(source, R.id.oxygen_content, "field 'oxygenContent'", TextView.class);
        target.oxygenContentText = Utils.findRequiredViewAsType(source, R.id.oxygen_content_text, "field 'oxygenContentText'", TextView.class);
        target.oxygenContentRatioText = Utils.findRequiredViewAsType(source, R.id.oxygen_content_ratio_text, "field 'oxygenContentRatioText'", TextView.class);
        // One magnetic view is followed by one view for each of the x, y and z ids.
        target.magneticText = Utils.findRequiredViewAsType(source, R.id.magnetic_text, "field 'magneticText'", TextView.class);
        target.magneticXText = Utils.findRequiredViewAsType(source, R.id.magnetic_x_text, "field 'magneticXText'", TextView.class);
        target.magneticYText = Utils.findRequiredViewAsType(source, R.id.magnetic_y_text, "field 'magneticYText'", TextView.class);
        target.magneticZText = Utils.findRequiredViewAsType(source, R.id.magnetic_z_text, "field 'magneticZText'", TextView.class);
        target.footText = Utils.findRequiredViewAsType(source, R.id.foot_text, "field 'footText'", TextView.class);
        target.kpaText = Utils.findRequiredViewAsType(source, R.id.kpa_text, "field 'kpaText'", TextView.class);
        target.mmhgText = Utils.findRequiredViewAsType(source, R.id.mmhg_text, "field 'mmhgText'", TextView.class);
        target.cDegreeText = Utils.findRequiredViewAsType(source, R.id.c_degree_text, "field 'cDegreeText'", TextView.class);
        target.fDegreeText = Utils.findRequiredViewAsType(source, R.id.f_degree_text, "field 'fDegreeText'", TextView.class);
        target.tempText = Utils.findRequiredViewAsType(source, R.id.temp_text, "field 'tempText'", TextView.class);
        target.kinectTempText = Utils.findRequiredViewAsType(source, R.id.kinect_temp_text, "field 'kinectTempText'", TextView.class);
        target.conditionText = Utils.findRequiredViewAsType(source, R.id.condition_text, "field 'conditionText'", TextView.class);
        target.humidityText = Utils.findRequiredViewAsType(source, R.id.humidity_text, "field 'humidityText'", TextView.class);
        target.windText = Utils.findRequiredViewAsType(source, R.id.wind_text, "field 'windText'", TextView.class);
        target.windLevelText = Utils.findRequiredViewAsType(source, R.id.wind_level_text, "field 'windLevelText'", TextView.class);
        target.windSpeedText = Utils.findRequiredViewAsType(source, R.id.wind_speed_text, "field 'windSpeedText'", TextView.class);
        target.visibilityText = Utils.findRequiredViewAsType(source, R.id.visibility_text, "field 'visibilityText'", TextView.class);
        target.sunriseText = Utils.findRequiredViewAsType(source, R.id.sunrise_text, "field 'sunriseText'", TextView.class);
        target.sunsetText = Utils.findRequiredViewAsType(source, R.id.sunset_text, "field 'sunsetText'", TextView.class);
        // altitudeCankao and altitudeUnit are plain TextViews bound the same way as the rest.
        target.altitudeCankao = Utils.findRequiredViewAsType(source, R.id.altitude_cankao, "field 'altitudeCankao'", TextView.class);
        target.altitudeUnit = Utils.findRequiredViewAsType(source, R.id.altitude_unit, "field 'altitudeUnit'", TextView.class);
        // permissionDialog is the only LinearLayout here, and its id matches the one
        // CompassFragment binds to its own permissionDialog field.
        target.permissionDialog = Utils.findRequiredViewAsType(source, R.id.permission_dialog, "field 'permissionDialog'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the fragment reachable for clearing its fields after this.target is
        // nulled.
        DataFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means any later unbind hits the guard above, even if clearing a
        // field below were interrupted.
        this.target = null;

        // Fields are cleared in the same order they were bound. Any field added in the constructor
        // needs a matching line here, or the fragment keeps holding that view after unbind.
        target.sysIcon = null;
        target.settingIcon = null;
        target.altitudeText = null;
        target.addrStrText = null;
        target.lat_tv = null;
        target.latText = null;
        target.lng_tv = null;
        target.lngText = null;
        target.oxygenContent = null;
        target.oxygenContentText = null;
        target.oxygenContentRatioText = null;
        target.magneticText = null;
        target.magneticXText = null;
        target.magneticYText = null;
        target.magneticZText = null;
        target.footText = null;
        target.kpaText = null;
        target.mmhgText = null;
        target.cDegreeText = null;
        target.fDegreeText = null;
        target.tempText = null;
        target.kinectTempText = null;
        target.conditionText = null;
        target.humidityText = null;
        target.windText = null;
        target.windLevelText = null;
        target.windSpeedText = null;
        target.visibilityText = null;
        target.sunriseText = null;
        target.sunsetText = null;
        target.altitudeCankao = null;
        target.altitudeUnit = null;
        // Last field cleared; after this the fragment holds none of the views this binding
        // assigned.
        target.permissionDialog = null;
    }
}
