/*
 * Checks what the application Robolectric creates sets up at start. It must be the singleton,
 * store the ad type list and hand itself to AdLoader with both ad networks on. It must also set
 * the app name, take the remote configuration base URL from the remote.config.url system property
 * and load the font typeface.
 */
package art.luxury.mainHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import adkit.core.base.module.ads.AdLoader;

import app.editor.util.Prefs;
import app.effect.download.AppConfig;

import java.util.Arrays;

import lib.core.remote.RemoteConfig;
import lib.core.resources.font.FontManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startSetsUpTheAdsTheConfigurationAndTheFont() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();

        assertSame(app, AppController.getInstance());
        assertEquals(Arrays.asList("fb", "sa"), Prefs.getInstance().getAdTypeList());
        assertSame(app, AdLoader.appContext);
        assertTrue(AdLoader.admobEnabled && AdLoader.facebookEnabled);
        assertEquals("Effect for Snapchat", AppConfig.appName);
        // Compares with the system property, so the check holds for whatever value the build
        // passes.
        assertEquals(System.getProperty("remote.config.url"), RemoteConfig.getBaseUrl());
        assertNotNull(FontManager.instance.typeface);
    }
}
