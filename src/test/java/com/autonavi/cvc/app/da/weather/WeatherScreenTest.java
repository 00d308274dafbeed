/*
 * Before each test, servers serving the shipped data are started, LocationHelper is started and a
 * fix is injected, and the test waits for a location. Each test seeds the weather table with a
 * reply of a given age, then opens WeatherActivity. A one-hour-old cache is shown as stored, while
 * a three-hour-old one is replaced by fetched data. The first test also runs the city pick round
 * trip; the second checks the failure toast once the servers stop.
 */
package com.autonavi.cvc.app.da.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.cvc.app.da.Phone;
import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.location.LocationHelper;
import com.autonavi.cvc.app.da.weather.model.WeatherParser;

import httpstandin.HttpStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WeatherScreenTest {
    private HttpStandIn servers;

    @Before
    public void locate() throws Exception {
        servers = new HttpStandIn(HttpStandIn.shippedData()).useAsProxy();
        LocationHelper.getInstance().init(Phone.app());
        LocationHelper.getInstance().start();
        Phone.fix(39.95, 116.35);
        Phone.idleUntil(() -> LocationHelper.getInstance().getLocationInfo() != null);
    }

    @After
    public void stop() {
        servers.stop();
    }

    /**
     * publishDate is now minus age, formatted without a zone. For example, 3600 * 1000 gives a
     * time one hour ago. Only the first of the four forecast days carries temperatures.
     */
    private static String cached(long age) {
        String published = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - age));
        return "{\"data\":[{\"location\":{\"admincode\":\"110000\",\"adminname\":\"北京市\"},"
                + "\"currentWeather\":{\"weather\":1,\"temperature\":15,\"windDirection\":3,\"windPower\":1},"
                + "\"index\":{\"indices\":[{\"type\":9,\"desc\":\"适宜\"}]},\"weatherAir\":{\"desc\":\"优\",\"aqi\":20},"
                + "\"publishDate\":\"" + published + "\",\"forecast\":["
                + "{\"time\":\"2026-12-12T00:00\",\"dayTemperature\":20,\"nightTemperature\":12},"
                + "{\"time\":\"2026-12-13T00:00\"},{\"time\":\"2026-12-14T00:00\"},{\"time\":\"2026-12-15T00:00\"}]}]}";
    }

    @Test
    public void showsTheCachedWeatherAndThePickedCityComesBack() throws Exception {
        // With a one-hour-old cache the screen shows the seeded day-0 temperatures, night 12 and
        // day 20, as "12℃~20℃".
        DBHelper.getDatabase().weatherDao().insertWeather(WeatherParser.getWeatherInfoResult(cached(3600 * 1000)));
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final TextView temp = (TextView) screen.findViewById(R.id.curTemp);
        Phone.idleUntil(() -> temp.getText().length() > 0);
        assertEquals("12℃~20℃", temp.getText().toString());
        assertEquals("北京市", ((TextView) screen.findViewById(R.id.city)).getText().toString());
        // The loading dialog has been dismissed once data is shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        screen.findViewById(R.id.cityIcon).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(CityListActivity.class.getName(), pick.getComponent().getClassName());
        // CityListActivity is built from the exact intent the screen started, so it gets the same
        // extras.
        CityListActivity list = Robolectric.buildActivity(CityListActivity.class, pick).setup().get();
        final ListView cities = (ListView) list.findViewById(R.id.cityLetterListView);
        // The list fills asynchronously and must reach the eight seeded cities.
        Phone.idleUntil(() -> cities.getCount() == 8);
        int shanghai = 0;
        while (!"上海市".equals(cities.getItemAtPosition(shanghai))) {
            shanghai++;
        }
        cities.performItemClick(null, shanghai, shanghai);
        // Picking a city returns its code under the cityCode extra.
        assertEquals("310000", shadowOf(list).getResultIntent().getStringExtra("cityCode"));
        // Feeding the result back makes the screen reload, and the city label changes once that
        // work runs.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        final TextView city = (TextView) screen.findViewById(R.id.city);
        Phone.idleUntil(() -> "上海市".equals(city.getText().toString()));
    }

    @Test
    public void fetchesAnOldCachesWeatherFollowsItsDataAndShowsFailures() throws Exception {
        // A three-hour-old cache is refetched. The temperatures shown, "-4℃~5℃", come from the
        // served data rather than the seeded 12 and 20, which places the age limit between one and
        // three hours.
        DBHelper.getDatabase().weatherDao().insertWeather(WeatherParser.getWeatherInfoResult(cached(3 * 3600 * 1000)));
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        final TextView temp = (TextView) screen.findViewById(R.id.curTemp);
        Phone.idleUntil(() -> temp.getText().length() > 0);
        assertEquals("-4℃~5℃", temp.getText().toString());
        assertEquals("晴", ((TextView) screen.findViewById(R.id.curWeatherTxt)).getText().toString());
        assertEquals("北风 4-5级", ((TextView) screen.findViewById(R.id.curWind)).getText().toString());
        int[] stars = {R.id.firstStar, R.id.secStar, R.id.thrStar, R.id.fourStar, R.id.fifStar};
        // The first three stars use star_on and the remaining two star_ff.
        for (int i = 0; i < stars.length; i++) {
            assertEquals(i < 3 ? R.drawable.star_on : R.drawable.star_ff,
                    shadowOf(screen.findViewById(stars[i]).getBackground()).getCreatedFromResId());
        }
        // The bar's progress is 500 minus the air index. The fetched reply's index of 42 gives
        // 458.
        assertEquals(500 - 42, ((ProgressBar) screen.findViewById(R.id.airQualityImgGreen)).getProgress());
        assertEquals("多云", ((TextView) screen.findViewById(R.id.fstWeatherTxt)).getText().toString());
        assertEquals("-3℃~7℃", ((TextView) screen.findViewById(R.id.fstTemp)).getText().toString());
        assertEquals("小雪", ((TextView) screen.findViewById(R.id.secWeatherTxt)).getText().toString());
        assertEquals(R.drawable.bg_day_weather_sunny_log,
                shadowOf(screen.findViewById(R.id.thrWeatherIon).getBackground()).getCreatedFromResId());

        // With the servers stopped, a refresh fails. The screen shows the network toast, keeps the
        // old temperatures and still dismisses its dialog.
        servers.stop();
        screen.findViewById(R.id.refresh).performClick();
        Phone.idleUntil(() -> "请求失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-4℃~5℃", temp.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
