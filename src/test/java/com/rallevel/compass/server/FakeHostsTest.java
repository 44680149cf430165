package com.rallevel.compass.server;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rallevel.compass.entities.Constant;
import com.rallevel.compass.utils.OkHttpClientManager;

import fakenet.FakeHosts;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** The web-service replacement's feedback store, posted the way the feedback screen posts. */
public class FakeHostsTest {

    @BeforeClass
    public static void startServer() {
        FakeHosts.start();
    }

    @Test
    public void feedbackIsStoredAndEmptyContentRefused() throws Exception {
        String content = "指南针偏了 " + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        params.put("contact", "qq 10001");
        assertTrue(OkHttpClientManager.okHttpPost(Constant.FEEDBACK_URL, params).contains("success"));
        assertTrue(new String(Files.readAllBytes(FakeHosts.feedbackFile().toPath()), StandardCharsets.UTF_8).contains(content));

        params.put("content", "  ");
        assertNull(OkHttpClientManager.okHttpPost(Constant.FEEDBACK_URL, params));
    }
}
