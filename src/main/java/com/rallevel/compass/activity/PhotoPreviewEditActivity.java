/*
 * Shows one photo file on a black screen and lets the user go back, delete it or share it. The
 * path arrives as the "photoPath" intent extra and is decoded once when the screen is created. It
 * is then kept in photoPath so the click handler acts on the same file later. Failing to open or
 * decode the image closes the screen at once. Deleting an existing file, or one already gone,
 * reports RESULT_OK to the caller before finishing.
 */
package com.rallevel.compass.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.compass.R;
import com.rallevel.compass.utils.MyUtils;
import com.rallevel.compass.utils.ShareUtil;
import com.rallevel.compass.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PhotoPreviewEditActivity extends AppCompatActivity {

    @BindView(R.id.imageView)
    public ImageView imageView;

    /**
     * Read once from the intent and never changed afterwards; loading, deleting and sharing all
     * use it.
     */
    public String photoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyUtils.initWindows(this, Color.parseColor("#000000"), false);
        setContentView(R.layout.photo_preview_edit_layout);
        // Binding must follow setContentView so imageView and the click handler are found;
        // initData right after depends on imageView being set.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        photoPath = getIntent().getStringExtra("photoPath");
        try {
            // The path becomes a file Uri so the content resolver can open it as a stream.
            Uri photoUri = Uri.fromFile(new File(photoPath));
            InputStream in = getContentResolver().openInputStream(photoUri);
            // decodeStream returns null when the bytes are not a readable image, which is handled
            // just below.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // An undecodable file closes the screen instead of leaving an empty image view.
            if (bitmap == null) {
                finish();
                return;
            }
            imageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable file also ends the activity.
            finish();
        }
    }

    /**
     * One handler serves all three buttons and tells them apart by view id.
     */
    @OnClick({R.id.back_bt, R.id.delete_bt, R.id.share_bt})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.delete_bt:
                if (!StringUtil.isNullOrEmpty(photoPath)) {
                    File file = new File(photoPath);
                    // A file that no longer exists counts as deleted. Only a failed delete of an
                    // existing file stops here, showing an error toast and keeping the screen
                    // open.
                    if (file.exists() && !file.delete()) {
                        Toast.makeText(this, "删除图片失败", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Set only when a path was present and the photo is gone.
                    setResult(RESULT_OK);
                }
                Toast.makeText(this, "删除图片成功", Toast.LENGTH_LONG).show();
                finish();
                break;
            case R.id.share_bt:
                if (!StringUtil.isNullOrEmpty(photoPath)) {
                    // Sharing is skipped when there is no path.
                    ShareUtil.shareImg(this, photoPath, null);
                }
                break;
        }
    }
}
