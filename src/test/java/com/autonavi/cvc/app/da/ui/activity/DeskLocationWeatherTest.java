/*
 * Opens the desk with a GPS fix and checks the city, temperature, condition text and weather icon
 * against the data served through the HttpStandIn proxy. It also checks that the weather is saved
 * under city code 310000.
 */
package com.autonavi.cvc.app.da.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.SharedPreferencesHelper;
import com.autonavi.cvc.app.da.db.DBHelper;

import httpstandin.HttpStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeskLocationWeatherTest {
    private final HttpStandIn servers;

    /**
     * JUnit builds a new instance for each test, so each test gets its own proxy, which stop()
     * ends after the test.
     */
    public DeskLocationWeatherTest() throws Exception {
        servers = new HttpStandIn(HttpStandIn.shippedData()).useAsProxy();
    }

    @After
    public void stop() {
        servers.stop();
    }

    @Test
    public void aFixShowsTheCityAndItsWeatherOnTheDesk() throws Exception {
        Phone.grantPermissions();
        SharedPreferencesHelper.getInstace().putBooleanValue("login_key", true);
        MainActivity desk = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.fix(31.20, 121.50);
        final TextView city = (TextView) desk.findViewById(R.id.cityName);
        // The city name and the weather fill in at different times, so each view is waited for on
        // its own before its text is read.
        Phone.idleUntil(() -> city.getText().length() > 0);
        assertEquals("当前城市：上海市", city.getText().toString());
        final TextView temperature = (TextView) desk.findViewById(R.id.weatherTemp2);
        Phone.idleUntil(() -> temperature.getText().length() > 0);
        assertEquals("11", temperature.getText().toString());
        assertEquals("多云", ((TextView) desk.findViewById(R.id.weatherTxt)).getText().toString());
        assertEquals(R.drawable.bg_day_weather_overcloudy_log,
                shadowOf(desk.findViewById(R.id.weatherIcon).getBackground()).getCreatedFromResId());
        // The stored weather row can appear later than the views, so it gets its own wait.
        Phone.idleUntil(() -> DBHelper.getDatabase().weatherDao().getWeather("310000") != null);
        assertEquals("上海市", DBHelper.getDatabase().weatherDao().getWeather("310000").getCity());
    }
}
