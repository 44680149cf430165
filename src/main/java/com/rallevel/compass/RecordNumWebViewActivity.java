/*
 * Sets the title extra on its own intent before super.onCreate reads it, so the fixed
 * record-number title replaces the page's own title.
 */
package com.rallevel.compass;

import android.os.Bundle;

/**
 * 备案号查询页：以备案信息为标题，打开 "url" 附加数据给出的网址。
 */
public class RecordNumWebViewActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", getString(R.string.record_number_title));
        super.onCreate(savedInstanceState);
    }
}
