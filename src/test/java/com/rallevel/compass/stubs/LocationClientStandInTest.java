package com.rallevel.compass.stubs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

/** The location stand-in: the device's GPS fix with its geocoded city and that city's code, or an error type. */
@RunWith(RobolectricTestRunner.class)
public class LocationClientStandInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BDLocation received;

    private BDLocation locate() {
        received = null;
        LocationClient client = new LocationClient(app);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                received = location;
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
        shadowOf(Looper.getMainLooper()).idle();
        client.stop();
        return received;
    }

    @Test
    public void deliversTheDeviceFixWithItsCityCode() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1291);
        fix.setLongitude(113.2644);
        fix.setAccuracy(12f);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        address.setAddressLine(0, "广东省广州市越秀区府前路1号");
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

        BDLocation location = locate();
        assertEquals(BDLocation.TypeGpsLocation, location.getLocType());
        assertEquals(23.1291, location.getLatitude(), 1e-9);
        assertEquals(113.2644, location.getLongitude(), 1e-9);
        assertEquals(12f, location.getRadius(), 0);
        assertEquals("广东省", location.getProvince());
        assertEquals("广州市", location.getCity());
        assertEquals("257", location.getCityCode());
        assertEquals("广东省广州市越秀区府前路1号", location.getAddrStr());
    }

    @Test
    public void withoutPermissionOrFixGivesAnErrorType() {
        BDLocation denied = locate();
        assertEquals(BDLocation.TypeServerError, denied.getLocType());
        assertEquals(Double.MIN_VALUE, denied.getLatitude(), 0);
        assertEquals(Double.MIN_VALUE, denied.getLongitude(), 0);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BDLocation noFix = locate();
        assertEquals(BDLocation.TypeCriteriaException, noFix.getLocType());
        assertEquals(Double.MIN_VALUE, noFix.getLatitude(), 0);
    }
}
