package com.rallevel.compass;

import android.os.Handler;

/**
 * The needle loops of the compass and map tabs repost themselves with no delay, as often as a
 * device's main thread allows; Robolectric's paused looper would run them without end. This paces
 * each loop at one frame (16 ms) of the looper's clock, so the needles still turn.
 */
public final class FramePacing {

    public static void apply(MainActivity main) {
        if (main.compassFragment != null) {
            main.compassFragment.mCompassViewUpdater = paced(main.compassFragment.mHandler1, main.compassFragment.mCompassViewUpdater);
        }
        if (main.mapFragment != null) {
            main.mapFragment.mCompassViewUpdater = paced(main.mapFragment.mHandler1, main.mapFragment.mCompassViewUpdater);
        }
    }

    private static Runnable paced(Handler handler, Runnable loop) {
        return new Runnable() {
            @Override
            public void run() {
                loop.run();
                if (handler.hasCallbacks(this)) {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 16);
                }
            }
        };
    }
}
