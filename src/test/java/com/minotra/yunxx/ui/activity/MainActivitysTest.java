package com.minotra.yunxx.ui.activity;

import static org.junit.Assert.assertTrue;

import com.garriro.network.widget.MainNavigateTabBar;
import com.minotra.yunxx.AppDriver;
import com.minotra.yunxx.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivitysTest {
    private AppDriver app;

    @Before
    public void launch() {
        app = AppDriver.launch();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void startsWithItsTabBarTheFeedAndTheAgreement() {
        assertTrue(app.top() instanceof MainActivitys);
        assertTrue(app.top().findViewById(R.id.mainTabBar) instanceof MainNavigateTabBar);
        String screen = AppDriver.screenText();
        assertTrue(screen, screen.contains("发现") && screen.contains("我的"));
        assertTrue(screen, screen.contains("团队协作的三点经验"));
        assertTrue(screen, screen.contains("#tv_agree 同意"));
    }
}
