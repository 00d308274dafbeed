/*
 * Tests WeatherParser, which turns the first data entry of a reply into a Weather whose getters
 * take a forecast index. It also maps weather codes to text and drawables, falls back when parts
 * are missing, and returns null for empty, non-JSON or null input.
 */
package com.autonavi.cvc.app.da.weather.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.autonavi.cvc.app.da.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherParserTest {
    /**
     * The reply has two forecast days. The current weather, wind direction and wind power codes
     * differ from forecast[0]'s, so the assertions can tell which source index 0 reads.
     */
    static final String JSON = "{\"data\":[{\"location\":{\"admincode\":\"110000\",\"adminname\":\"北京市\"},"
            + "\"currentWeather\":{\"weather\":49,\"temperature\":21,\"windDirection\":8,\"windPower\":2},"
            + "\"index\":{\"indices\":[{\"type\":3,\"desc\":\"较冷\"},{\"type\":9,\"desc\":\"较适宜\"}]},"
            + "\"weatherAir\":{\"desc\":\"优\",\"aqi\":42},\"publishDate\":\"2026-12-12T08:00:00\","
            + "\"forecast\":[{\"time\":\"2026-12-12T00:00\",\"dayWeather\":0,\"dayTemperature\":20,\"nightTemperature\":12},"
            + "{\"time\":\"2026-12-13T00:00\",\"dayWeather\":7,\"dayTemperature\":15,\"nightTemperature\":9,\"dayWindPower\":0,\"dayWindDirection\":-1}]}]}";

    @Test
    public void parsesTheForecastOfTheFirstDataEntry() {
        Weather weather = WeatherParser.getWeatherInfoResult(JSON);
        assertEquals("北京市", weather.getCity());
        assertEquals("21", weather.getCurrentTemperature());
        // Index 0 takes its weather, wind direction and wind power from currentWeather, not
        // forecast[0]. Its text matches code 49, not the forecast's dayWeather 0.
        assertEquals("强浓雾", weather.getWeather(0));
        assertEquals("东北风", weather.getWindDirection(0));
        assertEquals("4-5级", weather.getWindPower(0));
        assertEquals("小雨", weather.getWeather(1));
        assertEquals("旋转风", weather.getWindDirection(1));
        // Temperatures are formatted night first: night 12 and day 20 give "12℃~20℃".
        assertEquals("12℃~20℃", weather.getTemp(0));
        assertEquals("9℃~15℃", weather.getTemp(1));
        // The date is the month/day of forecast[1]'s time, and the week label is derived from that
        // same date.
        assertEquals("12/13", weather.getDate(1));
        assertEquals("星期日", weather.getWeek(1));
        // The wash-car text comes from the indices entry with type 9; the type 3 entry is skipped.
        assertEquals("较适宜", weather.getWashCarInfo());
        assertEquals(42, weather.getAQI());
        assertEquals(R.drawable.bg_day_weather_rain_log, weather.getWeatherImgId(1));
        // Index 5 lies past the two forecast entries and gets the fallback text, the same text
        // code 45 maps to.
        assertEquals("无", weather.getWeather(5));
    }

    @Test
    public void aReplyWithoutForecastOrPublishDateFallsBack() {
        // Without forecast or publishDate, index 1 weather falls back, wind power and direction
        // are null, and the publish time is still filled in.
        Weather weather = WeatherParser.getWeatherInfoResult("{\"data\":[{\"location\":{\"admincode\":\"110000\"},"
                + "\"currentWeather\":{\"weather\":0,\"temperature\":21}}]}");
        assertEquals("无", weather.getWeather(1));
        assertNull(weather.getWindPower(1));
        assertNull(weather.getWindDirection(1));
        assertNotNull(weather.getPublishTime());
    }

    @Test
    public void unknownCodesAndBadRepliesFallBack() {
        assertEquals("无", WeatherParser.getWeatherText(45));
        assertEquals("重度霾", WeatherParser.getWeatherText(55));
        assertEquals(R.drawable.bg_day_weather_unknow, WeatherParser.getWeatherImgId(60));
        assertNull(WeatherParser.getWeatherInfoResult("{\"data\":[]}"));
        assertNull(WeatherParser.getWeatherInfoResult("not json"));
        assertNull(WeatherParser.getWeatherInfoResult(null));
    }
}
