/*
 * Tests of the settings store. They check that values written through SettingActivity,
 * DataBackupsActivity or the store itself are read back through SettingsProvider.getManager,
 * through the compass side's Preferences, and through an ISettingsManager.Stub.Proxy that wraps a
 * SettingsManager binder. A backup is taken, the values are changed while the settings screen is
 * stopped, and then they are restored. Restore must bring back every value type and broadcast a
 * fixed list of actions in a fixed order. This class reuses SettingScreenTest.onCount to read the
 * state of a switch.
 */
package com.rallevel.compass.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;


import com.rallevel.compass.Fragment.CompassFragment;
import com.rallevel.compass.Preferences;
import com.rallevel.compass.R;
import com.rallevel.compass.activity.DataBackupsActivity;
import com.rallevel.compass.activity.SettingActivity;
import com.rallevel.compass.compact.ContentProviderCompat;
import com.rallevel.compass.lib.ISettingsManager;
import com.rallevel.compass.lib.SettingsManager;
import com.rallevel.compass.lib.SettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings store: provider + binder, backup and restore, Proxy/Stub over a Binder transaction. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingScreenChangeIsReadByCompassSide() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // With the default format, degrees, minutes and seconds are shown. Worked example:
        // 0.915071 × 60 = 54.904 minutes, then 0.904 × 60 ≈ 54 seconds, giving 39°54'54".
        assertEquals("39°54'54\"", CompassFragment.getLocationString(app, 39.915071));
        // The lat/lon switch changes the format to plain decimal degrees, which the second
        // getLocationString call shows.
        activity.findViewById(R.id.btn_lat_lon).performClick();
        activity.findViewById(R.id.btn_point_south).performClick();
        assertEquals("39.915071", CompassFragment.getLocationString(app, 39.915071));
        // Built after the clicks, it reads the same store, so the point-south choice made on the
        // settings screen is visible here.
        Preferences compassSide = new Preferences(app);
        assertTrue(compassSide.isPointSouth());
        assertFalse(compassSide.isCompassRun());
        // In this process getManager returns the local SettingsManager itself rather than a proxy.
        assertTrue(SettingsProvider.getManager(app) instanceof SettingsManager);
        // For an authority that has no provider, the call returns null instead of throwing.
        assertNull(ContentProviderCompat.call(app, Uri.parse("content://com.rallevel.compass.none"), "getBinder", null, null));
    }

    @Test
    public void backupChangeRestore() throws Exception {
        ISettingsManager store = SettingsProvider.getManager(app);
        // The controller is kept so that the settings screen can later be paused, stopped and
        // restarted around the restore.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        settings.findViewById(R.id.backups_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DataBackupsActivity activity = Robolectric.buildActivity(DataBackupsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        TextView result = activity.findViewById(R.id.backup_result_text);
        activity.findViewById(R.id.restore_btn).performClick();
        // Restoring before any backup exists reports backup_none and changes nothing.
        assertEquals(app.getString(R.string.backup_none), result.getText().toString());

        // One value of each supported type is written, so the backup has to round-trip every type.
        store.putBoolean("b", true);
        store.putBoolean(Preferences.KEY_LATLON, true);
        store.putInt("i", 7);
        // 1L << 40 is 1099511627776, which is larger than any int, so this shows the value is kept
        // as a long.
        store.putLong("l", 1L << 40);
        store.putFloat("f", 1.5f);
        store.putString("s", "北京");
        store.putStringArrayList("list", Arrays.asList("a", "b"));
        activity.findViewById(R.id.backup_btn).performClick();
        assertEquals(app.getString(R.string.backup_success), result.getText().toString());

        store.putBoolean("b", false);
        store.putBoolean(Preferences.KEY_LATLON, false);
        // Stopping the screen here lets the restart at the end check that it re-reads the restored
        // values.
        controller.pause().stop();
        // Drops the broadcasts sent so far, so that the list checked below holds only those sent
        // by the restore.
        shadowOf(app).clearBroadcastIntents();
        store.putInt("i", 8);
        store.putLong("l", 2);
        store.putFloat("f", 0f);
        store.putString("s", "上海");
        store.putStringArrayList("list", Arrays.asList("c"));
        activity.findViewById(R.id.restore_btn).performClick();
        // Every value below goes back to its state at backup time, even though it was changed
        // after the backup.
        assertEquals(app.getString(R.string.restore_success), result.getText().toString());
        assertTrue(store.getBoolean("b", false));
        assertEquals(7, store.getInt("i", 0));
        assertEquals(1L << 40, store.getLong("l", 0));
        assertEquals(1.5f, store.getFloat("f", 0), 0);
        assertEquals("北京", store.getString("s", null));
        assertEquals(Arrays.asList("a", "b"), store.getStringArrayList("list", null));
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) sent.add(intent.getAction());
        // The restore sends exactly these three actions, in this order.
        assertEquals(Arrays.asList(SettingActivity.COMPASS_RUN, "com.rallevel.compass.latlon.state",
                "com.rallevel.compass.autoUpate.info"), sent);
        // After the restart, the lat/lon switch shows on again, as restored.
        controller.restart().resume();
        assertEquals(1, SettingScreenTest.onCount(settings, R.id.btn_lat_lon));
    }

    @Test
    public void proxyAndStubAgreeOverBinder() throws Exception {
        SettingsManager stub = new SettingsManager(app);
        // Every call on proxy goes through a Binder transaction to stub, so each value also tests
        // the marshalling of its type.
        ISettingsManager proxy = new ISettingsManager.Stub.Proxy(stub.asBinder());
        proxy.putBoolean("b", true);
        proxy.putFloat("f", 2.25f);
        proxy.putInt("i", -3);
        // Long.MAX_VALUE checks that all 64 bits survive the transaction.
        proxy.putLong("l", Long.MAX_VALUE);
        proxy.putString("s", "南");
        proxy.putStringArrayList("list", Arrays.asList("x", "y"));
        assertTrue(stub.getBoolean("b", false) && proxy.getBoolean("b", false));
        assertEquals(2.25f, proxy.getFloat("f", 0), 0);
        assertEquals(-3, proxy.getInt("i", 0));
        assertEquals(Long.MAX_VALUE, proxy.getLong("l", 0));
        assertEquals("南", proxy.getString("s", null));
        assertEquals(Arrays.asList("x", "y"), proxy.getStringArrayList("list", null));
        assertEquals(stub.getStringArrayList("list", null), proxy.getStringArrayList("list", null));
        // A missing key returns the default that the caller passed, whether that default is a
        // list, null or 9.
        assertEquals(Arrays.asList("d"), proxy.getStringArrayList("none", Arrays.asList("d")));
        assertNull(proxy.getStringArrayList("none", null));
        assertEquals(9, proxy.getInt("none", 9));

        Bundle all = proxy.getAll();
        // Six keys were written above, so getAll returns six entries, each with its type kept.
        assertEquals(6, all.size());
        assertEquals(Long.MAX_VALUE, all.getLong("l"));
        assertEquals(Arrays.asList("x", "y"), all.getStringArrayList("list"));
        assertEquals(stub.getKeys().size(), proxy.getKeys().size());
        assertTrue(proxy.getKeys().containsAll(Arrays.asList("b", "f", "i", "l", "s", "list")));

        // clear removes only the named key; clearAll then empties the store, as both stub and
        // proxy see.
        proxy.clear("list");
        assertFalse(proxy.hasKey("list"));
        assertTrue(proxy.hasKey("s"));
        proxy.clearAll();
        assertFalse(stub.hasKey("s"));
        assertTrue(proxy.getKeys().isEmpty());
    }
}
