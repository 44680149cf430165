/*
 * Shares an image file. It wraps the path in a FileProvider content URI under AUTHORITY and sends
 * it with ACTION_SEND through a chooser, adding the text only when it is not empty.
 */
package com.rallevel.compass.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.rallevel.compass.R;

import java.io.File;

/**
 * 分享图片: 通过 FileProvider 把文件交给其他应用
 */
public class ShareUtil {

    /**
     * Must match the provider authority declared in the manifest, or FileProvider.getUriForFile
     * throws.
     */
    public static final String AUTHORITY = "com.rallevel.compass.fileProvider";

    public static void shareImg(Activity activity, String path, String text) {
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!StringUtil.isNullOrEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // The read grant lets the receiving app open the content URI without file access of its
        // own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.a10)));
    }
}
