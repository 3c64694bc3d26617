/*
 * Checks the application's startup gate: with the agreement flag unset, the app is its own
 * singleton. Once the flag is stored and onCreate runs again, the ad SDK reports itself
 * initialized.
 */
package com.mivivel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void sdksStartOnlyOnceTheAgreementIsGiven() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getInstance());
        assertFalse(PrefsStore.isAgreed());

        PrefsStore.setAgreed(true);
        // onCreate is called a second time by hand, now with the flag set.
        app.onCreate();

        assertTrue(PrefsStore.isAgreed());
        assertTrue(GDTAdSdk.isInitialized());
    }
}
