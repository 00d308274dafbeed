/*
 * Runs MainViewModel through location, weather, the partner-app catalogue and the version calls
 * against HttpStandIn servers. It passes only if no uncaught exception reaches the default handler
 * on any thread. Each step waits for the previous one's result: a location before the weather
 * query, cached weather for 110000 before loading apps.
 */
package com.autonavi.cvc.app.da.ui.viewmodel;

import static org.junit.Assert.assertEquals;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.location.LocationHelper;
import com.autonavi.cvc.app.da.thirdpartyappmanager.ThirdPartyAppManager;
import com.autonavi.cvc.app.da.weather.WeatherHelper;

import httpstandin.HttpStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainViewModelTest {

    @Test
    public void answersForHoldersNobodyAskedForAreDropped() throws Exception {
        HttpStandIn servers = new HttpStandIn(HttpStandIn.shippedData()).useAsProxy();
        final List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
        // Replacing the default handler records crashes on background threads that would otherwise
        // pass unseen. The synchronized list lets those threads add concurrently.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        Phone.grantPermissions();
        MainViewModel model = new MainViewModel(Phone.app());
        model.initLocation();
        // The weather wait below looks up code 110000, so this fix must resolve to that city.
        Phone.fix(39.90, 116.40);
        Phone.idleUntil(() -> LocationHelper.getInstance().getLocationInfo() != null);

        model.queryWeatherInfo();
        Phone.idleUntil(() -> WeatherHelper.getWeatherFromDataBase("110000") != null);
        new File(CommonConstant.DADBPath).mkdirs();
        ThirdPartyAppManager.getInstance().loadApps(Phone.app());
        model.getOnlineVersion();
        model.checkAppVersion();
        Phone.idleUntil(() -> new File(CommonConstant.DADBPath, "navigation.png").exists()
                && new File(CommonConstant.DADBPath, "kuwo.png").exists()
                && new File(CommonConstant.DADBPath, "ctrip.png").exists());
        // 500 ms of real time lets late replies reach their handlers after the icons appear, so
        // crashes there are caught too.
        Thread.sleep(500);
        assertEquals(Collections.emptyList(), crashes);
        servers.stop();
    }
}
