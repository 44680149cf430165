/*
 * Lists the .jpg files in the camera-compass photo folder, newest first, in a grid whose cells are
 * a third of the screen width tall. Tapping a cell opens the preview-and-edit screen, and the
 * camera button opens the camera screen once the camera permission is granted. updateUI refills
 * the photos list that PhotoAdapter reads by position, then notifies the adapter. The folder is
 * reread only when the preview returns RESULT_OK.
 */
package com.rallevel.compass.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.rallevel.compass.R;
import com.rallevel.compass.activity.CameraCompassActivity;
import com.rallevel.compass.activity.PhotoPreviewEditActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 照片页: 相机指南针拍的照片, 最新的在前
 */
public class PhotoFragment extends Fragment {

    // MainActivity 不调 super.onActivityResult, 只原样转发, 所以请求都经 Activity 发出
    public static final int REQUEST_PREVIEW = 0x61;
    /**
     * Passed to ActivityCompat.requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_CAMERA = 0x52;

    public GridView photoGrid;
    public PhotoAdapter adapter;
    /**
     * Shared with PhotoAdapter; grid positions index this list directly, so it is refilled in
     * place rather than replaced.
     */
    public List<File> photos = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        photoGrid = view.findViewById(R.id.photo_grid);
        // The empty text replaces the grid whenever the adapter reports zero photos.
        photoGrid.setEmptyView(view.findViewById(R.id.empty_text));
        adapter = new PhotoAdapter();
        photoGrid.setAdapter(adapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), PhotoPreviewEditActivity.class);
                // The preview screen receives the file's absolute path in the "photoPath" extra.
                intent.putExtra("photoPath", photos.get(position).getAbsolutePath());
                getActivity().startActivityForResult(intent, REQUEST_PREVIEW);
            }
        });
        view.findViewById(R.id.camera_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the permission the camera is not opened here; onRequestPermissionsResult
                // opens it after a grant.
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                } else {
                    openCamera();
                }
            }
        });
        updateUI(getContext());
        return view;
    }

    /**
     * 重新读取照片文件夹
     */
    public void updateUI(Context context) {
        photos.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = CameraCompassActivity.getPhotoDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                // The extension test ignores case, so "IMG.JPG" is listed but ".jpeg" files are
                // not.
                if (file.isFile() && file.getName().toLowerCase().endsWith(".jpg")) {
                    photos.add(file);
                }
            }
        }
        Collections.sort(photos, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Arguments are reversed so newer files sort first; equal times fall back to
                // descending name, e.g. "b.jpg" before "a.jpg".
                int c = Long.compare(b.lastModified(), a.lastModified());
                return c != 0 ? c : b.getName().compareTo(a.getName());
            }
        });
        // adapter is null if updateUI runs before onCreateView has built the grid.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void openCamera() {
        startActivity(new Intent(getContext(), CameraCompassActivity.class));
        // Sets the enter and exit animations for the camera screen that was just started.
        getActivity().overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled previews and other request codes leave the list as it is.
        if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
            updateUI(getContext());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty result array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            Toast.makeText(getContext(), R.string.photo_camera_permission, Toast.LENGTH_LONG).show();
        }
    }

    public class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is a third of the screen width tall, e.g. 360 px on a 1080 px wide screen.
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            ImageView imageView = (ImageView) convertView;
            // A recycled view keeps the scale type and height it was created with.
            if (imageView == null) {
                imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            }
            // 缩略图: 按格子大小缩小解码
            String path = photos.get(position).getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight, without allocating pixels.
            options.inJustDecodeBounds = true;
            decode(path, options);
            options.inJustDecodeBounds = false;
            // The shorter side divided by the cell size, e.g. 4000×3000 with size 360 gives 8, so
            // about 500×375 is decoded. An unreadable file reports -1 sizes, giving 0, which is
            // raised to 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / Math.max(1, size));
            imageView.setImageBitmap(decode(path, options));
            return imageView;
        }

        public Bitmap decode(String path, BitmapFactory.Options options) {
            // try-with-resources closes the stream in every case. A missing file throws
            // FileNotFoundException, an IOException, so decode returns null and the cell's image
            // is cleared.
            try (FileInputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
