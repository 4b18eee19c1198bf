package com.team.s.sweettalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
    }

    @Test
    public void firstStartSignsUpAndOpensMain() {
        MainActivity main = AppRunner.signUp("first" + System.nanoTime() % 1000, "M");
        assertTrue(main.getIntent().getIntExtra("userSn", 0) > 0);
    }
}
