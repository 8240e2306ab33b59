package com.bridanex.hml.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridanex.hml.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void newUserGoesFromSplashThroughLoginToTheLanguageChoice() throws Exception {
        Device.launch(SplashActivity.class);
        Activity login = Device.awaitNext();
        assertTrue(login instanceof LoginActivity);
        assertTrue(Device.next() instanceof ChooseLanguageActivity);
    }
}
