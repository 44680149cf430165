/*
 * Sends user feedback to Constant.FEEDBACK_URL from a background thread and reports the result on
 * the UI thread through a Handler. submit checks that the content is not empty, then collects it
 * with the contact text and app details into form parameters and posts them. The handler shows a
 * toast and closes the screen on success. onCreate also shows a QQ group line read from
 * SharedPreferences, or hides it when there is no number.
 */
package com.rallevel.compass.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevel.compass.R;
import com.rallevel.compass.entities.Constant;
import com.rallevel.compass.utils.MyUtils;
import com.rallevel.compass.utils.OkHttpClientManager;
import com.rallevel.compass.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：填写内容和联系方式，提交到 Constant.FEEDBACK_URL；显示远程配置给出的 QQ 群号。
 */
public class FeedBackActivity extends AppCompatActivity {
    public EditText contentEdit;
    public EditText contactEdit;

    /**
     * Created during field initialisation on the main thread, so its callback runs there and may
     * show toasts and call finish(). Other message codes are ignored but still reported as
     * handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == Constant.FEEDBACK_RESULT_SUCCESS) {
                Toast.makeText(FeedBackActivity.this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                finish();
            } else if (msg.what == Constant.FEEDBACK_RESULT_FAIL) {
                Toast.makeText(FeedBackActivity.this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        contentEdit = findViewById(R.id.feedback_content);
        contactEdit = findViewById(R.id.feedback_contact);
        findViewById(R.id.return_btn).setOnClickListener(v -> finish());
        findViewById(R.id.feedback_submit).setOnClickListener(v -> submit());

        // 远程配置（doWhat 的 feedBackConfig）存下的 QQ 群号
        SharedPreferences sp = getSharedPreferences("doudou_key", MODE_PRIVATE);
        // The stored value wins; Constant.qqgroupNum is used only when the key was never written.
        // An empty result hides the line.
        String qqGroup = sp.getString("qqgroupNum", Constant.qqgroupNum);
        TextView qqText = findViewById(R.id.qq_group_text);
        if (!StringUtil.isNullOrEmpty(qqGroup)) {
            qqText.setText(getString(R.string.feedback_qq_group, qqGroup));
            qqText.setVisibility(View.VISIBLE);
        } else {
            qqText.setVisibility(View.GONE);
        }
    }

    public void submit() {
        final String content = contentEdit.getText().toString().trim();
        // Content is trimmed first, so text of only spaces counts as empty and nothing is sent;
        // the contact field may be empty.
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", contactEdit.getText().toString().trim());
        params.put("aidx", Constant.AIDX);
        params.put("apkname", getPackageName());
        params.put("version", MyUtils.getVersionName(this));
        // If getAppMetaData returns null, String.valueOf sends the text "null" instead of failing.
        params.put("channel", String.valueOf(MyUtils.getAppMetaData(this, "BaiduMobAd_CHANNEL")));
        new Thread(() -> {
            String result = OkHttpClientManager.okHttpPost(Constant.FEEDBACK_URL, params);
            // Any non-empty response counts as success and a null or empty one as failure. Each
            // tap starts its own thread and request.
            handler.sendEmptyMessage(StringUtil.isNullOrEmpty(result)
                    ? Constant.FEEDBACK_RESULT_FAIL : Constant.FEEDBACK_RESULT_SUCCESS);
        }).start();
    }
}
