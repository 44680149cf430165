/*
 * Copies every key of the shared settings store into one JSON file in the app's external files
 * directory, and writes the file back on demand. backup takes the values from getAll and the key
 * list from getKeys, tags each value with its type, and overwrites the file. restore parses the
 * file, calls the matching typed put for each entry, and then sends broadcasts. Both report the
 * outcome through show.
 */
package com.rallevel.compass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevel.compass.R;
import com.rallevel.compass.entities.MyActions;
import com.rallevel.compass.lib.ISettingsManager;
import com.rallevel.compass.lib.SettingsManager;
import com.rallevel.compass.lib.SettingsProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 数据备份：把设置存储的全部键值写到应用外部文件目录下的备份文件，或从备份文件恢复。
 */
public class DataBackupsActivity extends AppCompatActivity {
    public static final String BACKUP_FILE = "settings_backup.json";

    public TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_backups);
        resultText = findViewById(R.id.backup_result_text);
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        findViewById(R.id.backup_btn).setOnClickListener(v -> backup());
        findViewById(R.id.restore_btn).setOnClickListener(v -> restore());
    }

    public File backupFile() {
        // Both buttons use this one fixed path, so each backup replaces the previous one.
        return new File(getExternalFilesDir(null), BACKUP_FILE);
    }

    // 每个键记下类型和值：{"键": {"type": "int", "value": 1}}
    public void backup() {
        try {
            ISettingsManager manager = SettingsProvider.getManager(this);
            Bundle all = manager.getAll();
            JSONObject json = new JSONObject();
            // Keys come from getKeys but values from the getAll Bundle. A value of any type not
            // tested below is skipped, and so is a missing one, because null fails every
            // instanceof.
            for (String key : manager.getKeys()) {
                Object value = all.get(key);
                String type;
                if (value instanceof Boolean) type = "boolean";
                else if (value instanceof Float) type = "float";
                else if (value instanceof Integer) type = "int";
                else if (value instanceof Long) type = "long";
                else if (value instanceof String) type = "string";
                else if (value instanceof ArrayList) {
                    type = "list";
                    // Lists are saved as real JSON arrays, as in {"k": {"type": "list", "value":
                    // ["a", "b"]}}, not as quoted text.
                    value = new JSONArray((List<?>) value);
                } else continue;
                json.put(key, new JSONObject().put("type", type).put("value", value));
            }
            FileOutputStream out = new FileOutputStream(backupFile());
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            show(getString(R.string.backup_success));
        } catch (Exception e) {
            e.printStackTrace();
            show(getString(R.string.backup_failed));
        }
    }

    public void restore() {
        File file = backupFile();
        if (!file.exists()) {
            show(getString(R.string.backup_none));
            return;
        }
        try {
            // The array is sized from the file length. The loop repeats because read may return
            // fewer bytes than asked, and it stops when the array is full or the stream ends.
            byte[] bytes = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int read = 0;
            int n;
            while (read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0) {
                read += n;
            }
            in.close();
            // If the text is not a JSON object, the catch reports restore_failed before anything
            // has been written.
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            ISettingsManager manager = SettingsProvider.getManager(this);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject item = json.getJSONObject(key);
                // Entries with an unknown type are skipped. Nothing is cleared first, so keys
                // missing from the file keep their current values, and an exception part-way
                // leaves the earlier entries already written.
                switch (item.getString("type")) {
                    case "boolean": manager.putBoolean(key, item.getBoolean("value")); break;
                    // JSON numbers come back as double and are narrowed to float here.
                    case "float": manager.putFloat(key, (float) item.getDouble("value")); break;
                    case "int": manager.putInt(key, item.getInt("value")); break;
                    case "long": manager.putLong(key, item.getLong("value")); break;
                    case "string": manager.putString(key, item.getString("value")); break;
                    // getString turns the stored JSON array back into its text form, which
                    // SettingsManager.toList parses into a list again.
                    case "list": manager.putStringArrayList(key, SettingsManager.toList(item.getString("value"))); break;
                }
            }
            // The settings screen's own broadcasts tell the open compass tab of the restored values.
            sendBroadcast(new Intent(SettingActivity.COMPASS_RUN));
            sendBroadcast(new Intent(MyActions.DOUDOUBIRD_ACTION_LATLON_STATE));
            sendBroadcast(new Intent(MyActions.DOUDOUBIRD_ACTION_AUTOUPDATE_INFO));
            show(getString(R.string.restore_success));
        } catch (Exception e) {
            e.printStackTrace();
            show(getString(R.string.restore_failed));
        }
    }

    /**
     * Used for every outcome, so the last result stays on screen after the toast fades.
     */
    public void show(String message) {
        resultText.setText(message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
