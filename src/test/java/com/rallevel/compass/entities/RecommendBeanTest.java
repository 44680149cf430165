/*
 * Checks that sorting RecommendBean puts every bean with apkAvilible false before every bean with
 * it true. It runs 200 random lists of 40 beans from a fixed seed, so any failure repeats on each
 * run.
 */
package com.rallevel.compass.entities;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Test;

public class RecommendBeanTest {

    @Test
    public void sortsItemsThatAreNotInstalledFirst() {
        Random random = new Random(7);
        for (int round = 0; round < 200; round++) {
            List<RecommendBean> items = new ArrayList<>();
            int installed = 0;
            for (int i = 0; i < 40; i++) {
                RecommendBean bean = new RecommendBean();
                bean.apkAvilible = random.nextBoolean();
                if (bean.apkAvilible) installed++;
                items.add(bean);
            }
            Collections.sort(items);
            for (int i = 0; i < items.size(); i++) {
                // Slot i holds a true bean exactly when it is among the last installed slots; with
                // 15 true of 40, that is slots 25 to 39.
                assertEquals(i >= items.size() - installed, items.get(i).apkAvilible);
            }
        }
    }
}
