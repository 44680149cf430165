/*
 * Robolectric tests, under the zh-rCN locale, of the weather path: a city is located through the
 * Geocoder from LocationClient.getGeocoder and the last known GPS fix, GetWeatherTask fetches its
 * weather from FakeHosts, LocalWeatherManager stores it, and CompassFragment and WeatherViewPager
 * show it. setUp places every test in 北京市 through that Geocoder, and locatable adds the location
 * permission and a GPS fix. Fetches run on background threads, so the helpers wait on the result
 * or poll the store while idling the main looper. The tests expect FakeHosts to return 26° for id
 * 131 and 24° for id 289, and a failure for id 340.
 */
package com.rallevel.compass.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.rallevel.compass.FramePacing;
import com.rallevel.compass.MainActivity;
import com.rallevel.compass.R;
import com.rallevel.compass.weather.entities.GetWeatherTask;
import com.rallevel.compass.weather.entities.LocalWeatherManager;
import com.rallevel.compass.weather.entities.WeatherCurrentCondition;
import com.rallevel.compass.weather.entities.WeatherSet;
import com.rallevel.compass.weather.view.WeatherViewPager;

import fakenet.FakeHosts;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Weather: located city, stored weather from the web-service replacement, the compass row and the weather screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class WeatherTest {

    private Application app;

    @BeforeClass
    public static void startServer() {
        FakeHosts.start();
    }

    @Before
    public void setUp() {
        // Fetched for each test, because Robolectric builds a new application every time.
        app = RuntimeEnvironment.getApplication();
        // Every test starts located in 北京市 unless it calls locatedIn again.
        locatedIn("北京市");
    }

    /** The Baidu location stand-in's address server answers this city. */
    private void locatedIn(String city) {
        Address address = new Address(Locale.CHINA);
        address.setLocality(city);
        // The shadow returns this one address for any coordinates, so the city depends only on
        // this call and not on the fix.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    private void locatable() {
        // Without a location permission, the location request fails before any GPS fix is read.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Lets the stale-weather loop put the same fix back in place.
     */
    private Location lastFix() {
        return ((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Returns the first stored set with this id that has current weather; sets built by city()
     * have none, so they never count.
     */
    private WeatherSet stored(String cityId) {
        for (WeatherSet w : LocalWeatherManager.getAllWeather(app)) {
            if (w.getCityId().equals(cityId) && w.getWeatherCurrentCondition() != null) return w;
        }
        return null;
    }

    /** Idles the main looper until the city's fetched weather is stored (the fetch runs on a background thread). */
    private WeatherSet awaitStored(String cityId) throws InterruptedException {
        // Gives up after about ten seconds and returns null, so the caller's chained getter then
        // fails the test.
        for (int i = 0; i < 200 && stored(cityId) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return stored(cityId);
    }

    /** GetWeatherTask run to its end: the set given to onSuccess, or null after onFailure. */
    private WeatherSet fetch(String city, String cityId) throws Exception {
        // A one-element array lets the anonymous listener hand its result back to this method.
        final WeatherSet[] result = {null};
        // execute is given the city, an empty string and the id; get waits at most 20 seconds for
        // the background part to finish.
        new GetWeatherTask(app, new GetWeatherTask.OnTaskListener() {
            @Override
            public void onSuccess(Boolean ok, WeatherSet weatherSet) {
                result[0] = weatherSet;
            }

            @Override
            public void onFailure() {
            }
        }).execute(city, "", cityId).get(20, TimeUnit.SECONDS);
        // The listener is called on the main looper, so result[0] is set only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    /**
     * Builds a stored entry with no current weather, stamped with the current time, so it counts
     * as fresh.
     */
    private static WeatherSet city(String name, String id, boolean location) {
        WeatherSet w = new WeatherSet();
        w.setCityCn(name);
        w.setCityId(id);
        w.setCurrentMillis(System.currentTimeMillis());
        w.isLocation(location);
        return w;
    }

    @Test
    public void startingTheAppShowsTheLocatedCityAndMovingReplacesIt() throws Exception {
        locatable();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = c.get();
        // FramePacing.apply runs after create and before the activity starts.
        FramePacing.apply(main);
        c.start().postCreate(null).resume().visible();
        assertEquals("26", awaitStored("131").getWeatherCurrentCondition().getTemp());
        shadowOf(Looper.getMainLooper()).idle();
        // The compass row shows the temperature, a degree sign, two spaces and the city name.
        assertEquals("26°  北京市", main.compassFragment.tempText.getText().toString());

        locatedIn("上海市");
        // This broadcast makes the app locate again, and now the Geocoder answers 上海市.
        main.sendBroadcast(new Intent("com.rallevel.compass.action.photo.auto.location"));
        assertEquals("24", awaitStored("289").getWeatherCurrentCondition().getTemp());
        List<WeatherSet> all = LocalWeatherManager.getAllWeather(app);
        // The newly located city replaces the old one instead of being added: only one set is
        // left, and it still carries the location flag.
        assertEquals(1, all.size());
        assertTrue(all.get(0).isLocation());

        // located in the same city (13) and not located at all (12): stale weather is fetched again
        for (Location fix : new Location[]{lastFix(), null}) {
            // Setting the temperature to "0" marks the entry, and dating it back past REFRESH_TIME
            // makes it stale; a refetch puts 24 back.
            WeatherSet stale = all.get(0);
            stale.getWeatherCurrentCondition().setTemp("0");
            stale.setCurrentMillis(System.currentTimeMillis() - LocalWeatherManager.REFRESH_TIME - 1000);
            new LocalWeatherManager(app).addWeatherData(stale);
            // The first round keeps the same GPS fix; the second clears it, so the app has no
            // location at all.
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            main.sendBroadcast(new Intent("com.rallevel.compass.action.photo.auto.location"));
            for (int i = 0; i < 200 && "0".equals(stored("289").getWeatherCurrentCondition().getTemp()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("24", stored("289").getWeatherCurrentCondition().getTemp());
        }
    }

    @Test
    public void fetchReplacesByIdKeepingTheLocationFlagAndUnknownIdLeavesStoredWeather() throws Exception {
        // The stored entry for 131 carries the location flag but has no weather yet.
        new LocalWeatherManager(app).addWeatherData(city("北京市", "131", true));
        assertEquals("晴", fetch("北京市", "131").getWeatherCurrentCondition().getCondition());
        // A second fetch of the same id still leaves exactly one entry for that id.
        fetch("北京市", "131");
        List<WeatherSet> all = LocalWeatherManager.getAllWeather(app);
        assertEquals(1, all.size());
        assertTrue(all.get(0).isLocation());
        // The pressure shows that the whole current condition in the response was stored.
        assertEquals("1008", all.get(0).getWeatherCurrentCondition().getPressure());

        // An id that FakeHosts does not know ends in onFailure, so fetch returns null, and the
        // stored 131 weather stays unchanged.
        assertNull(fetch("深圳市", "340"));
        all = LocalWeatherManager.getAllWeather(app);
        assertEquals(1, all.size());
        assertEquals("26", all.get(0).getWeatherCurrentCondition().getTemp());
    }

    @Test
    public void weatherScreenOpensAtTheGivenCity() throws Exception {
        fetch("北京市", "131");
        // Fetched after 北京市, so 上海市 is the second stored city, which is why the pager is expected
        // at index 1.
        Intent open = new Intent(app, WeatherViewPager.class).putExtra("weatherSet", fetch("上海市", "289"));
        ViewPager pager = Robolectric.buildActivity(WeatherViewPager.class, open).setup().get().viewPager;
        assertEquals(1, pager.getCurrentItem());
        // The pager holds only the pages it has built, so the test finds the one for 上海市 by its
        // city text.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.weather_page_city)).getText().toString().equals("上海市")) {
                assertEquals("24°", ((TextView) page.findViewById(R.id.weather_page_temp)).getText().toString());
                return;
            }
        }
        throw new AssertionError("no page for 上海市");
    }

    @Test
    public void locationCityFirstDeletedByFlagAndStaleAfterRefreshTime() {
        new LocalWeatherManager(app).addWeatherData(city("上海市", "289", false));
        WeatherSet beijing = city("北京市", "131", true);
        new LocalWeatherManager(app).addWeatherData(beijing);
        // The location city is listed first even though it was added after 上海市.
        assertEquals("131", LocalWeatherManager.getAllWeather(app).get(0).getCityId());
        assertTrue(LocalWeatherManager.isUpdated(app)); // no weather yet
        beijing.setWeatherCurrentCondition(new WeatherCurrentCondition());
        new LocalWeatherManager(app).addWeatherData(beijing);
        // Now the located city has weather and a fresh time, so isUpdated is false, even though
        // 上海市 still has no weather.
        assertFalse(LocalWeatherManager.isUpdated(app));
        WeatherSet stale = city("北京市", "131", true);
        stale.setWeatherCurrentCondition(new WeatherCurrentCondition());
        // One second past REFRESH_TIME is enough to make the entry stale, so isUpdated turns true
        // again.
        stale.setCurrentMillis(System.currentTimeMillis() - LocalWeatherManager.REFRESH_TIME - 1000);
        new LocalWeatherManager(app).addWeatherData(stale);
        assertTrue(LocalWeatherManager.isUpdated(app));

        // With true, only the entry flagged as location is removed: 289 is kept and 131 is
        // deleted.
        LocalWeatherManager.deleteCity(app, "289", true);
        LocalWeatherManager.deleteCity(app, "131", true);
        List<WeatherSet> all = LocalWeatherManager.getAllWeather(app);
        assertEquals(1, all.size());
        assertEquals("289", all.get(0).getCityId());
    }
}
