/*
 * Shows one weather screen with current conditions, a car-wash star rating, an air-quality bar and
 * three future days, all filled from a Weather object that WeatherViewModel delivers through
 * LiveData. onCreate binds the views and registers two observers. It then opens a progress dialog
 * and asks the view model for the current location's weather; whichever observer fires first, the
 * weather or an info message, dismisses that dialog. Tapping the city name or icon opens
 * CityListActivity for a result, and a returned city code starts a new fetch for that code.
 */
package com.autonavi.cvc.app.da.weather;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;
import com.autonavi.cvc.app.da.util.ShareMethod;
import com.autonavi.cvc.app.da.weather.model.IWeather;
import com.autonavi.cvc.app.da.weather.model.Weather;
import com.autonavi.cvc.app.da.weather.model.WeatherInfo;
import com.autonavi.cvc.app.da.weather.viewmodel.WeatherViewModel;

public class WeatherActivity extends ActivityBase {
    WeatherViewModel weatherViewModel;
	/**
	 * Request code for the city picker; onActivityResult acts only on results carrying this value.
	 */
	private static int REQUEST_CITY = 900;

	private ImageView curWeatherIcon;
	private TextView curDate,curTemp, curWeatherTxt, curWind;
	private TextView cityTxt;
	private ImageView cityIcon;
	private Button refresh, back;
	private ProgressBar airQualityImgGreen;
    /**
     * View ids of the five car-wash stars in display order; showWeatherInfo lights the first N of
     * them.
     */
    private int[] carWashIndex = new int[]{R.id.firstStar, R.id.secStar, R.id.thrStar, R.id.fourStar, R.id.fifStar};

	//未来3天
	private int[][] weathersInfo = new int[][]{
			{R.id.fstWeatherIon, R.id.fstWeek, R.id.fstWeatherTxt, R.id.fstTemp},
			{R.id.secWeatherIon, R.id.secWeek, R.id.secWeatherTxt, R.id.secTemp},
			{R.id.thrWeatherIon, R.id.thrWeek, R.id.thrWeatherTxt, R.id.thrTemp}
	};

	View.OnClickListener refreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			weatherViewModel.refreshWeatherInfo(WeatherActivity.this);
		}
	};
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		initView();

		// The view model is scoped to this activity, so a configuration change gets the same
		// instance, and its LiveData re-delivers the latest value to the new observers.
		weatherViewModel = ViewModelProviders.of(this).get(WeatherViewModel.class);
		// A null weather is ignored by showWeatherInfo, but the dialog is still dismissed.
		weatherViewModel.getWeather().observe(this, new Observer<Weather>() {
			@Override
			public void onChanged(@Nullable Weather weather) {
				showWeatherInfo(weather);
				ShareMethod.dialogDismiss();
			}
		});
		// Info messages are toasted and also close the dialog, so the dialog closes whichever
		// LiveData answers first.
		weatherViewModel.getInfo().observe(this, new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				Toast.makeText(WeatherActivity.this, s, Toast.LENGTH_SHORT).show();
				ShareMethod.dialogDismiss();
			}
		});
		ShareMethod.createProgressDialog(this, "正在努力请求请稍候");
		weatherViewModel.getCurrentLocationWeatherInfo(this);
	}

	private void initView() {
		curWeatherIcon = findViewById(R.id.curWeatherIcon);
		curDate = findViewById(R.id.curDate);
		curTemp = findViewById(R.id.curTemp);
		curWeatherTxt = findViewById(R.id.curWeatherTxt);
		curWind = findViewById(R.id.curWind);
		airQualityImgGreen = findViewById(R.id.airQualityImgGreen);

		cityTxt = findViewById(R.id.city);
		cityIcon = findViewById(R.id.cityIcon);
		cityIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeatherActivity.this, CityListActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
			}
		});
		cityTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeatherActivity.this, CityListActivity.class);
				startActivityForResult(intent, REQUEST_CITY);
			}
		});
		refresh = findViewById(R.id.refresh);
		refresh.setOnClickListener(refreshClickListener);
		back = findViewById(R.id.back);
		back.setOnClickListener(backClickListener);
	}

	private void showWeatherInfo(IWeather weather) {
		if (weather != null) {
			// i runs from TODAY (0) up to weathersInfo.length, so over 0..3. At i = 0 the
			// current-day views are filled, and at i = 1..3 row i-1 of weathersInfo is filled, so
			// forecast entries 1 to 3 land in the three future-day rows.
			for (int i = WeatherInfo.TODAY; i < weathersInfo.length + 1; i++) {
				if (i == WeatherInfo.TODAY) {
						cityTxt.setText(weather.getCity());
					curWeatherIcon.setBackgroundResource(weather.getWeatherImgId(i));
					curWeatherTxt.setText(weather.getWeather(i));
					curTemp.setText(weather.getTemp(i));
					curWind.setText(weather.getWindDirection(i) + " " + weather.getWindPower(i));
					curDate.setText(weather.getDate(i) + "  " + weather.getWeek(i));
					//洗车状况
					int carWash = CommonConstant.carwashIndex.get(weather.getWashCarInfo());

					// carWash is the number of lit stars: with 3, stars 0 to 2 get star_on and
					// stars 3 and 4 get star_ff.
					for (int j = 0; j < carWashIndex.length; j++) {
						ImageView imageView = findViewById(carWashIndex[j]);
						if (j <carWash) {
							imageView.setBackgroundResource(R.drawable.star_on);
						} else {
							imageView.setBackgroundResource(R.drawable.star_ff);
						}
					}
                    //空气质量
                    int max = airQualityImgGreen.getMax();
                    // The bar fills inversely to the AQI: with a max of 300 and an AQI of 80 the
                    // progress is 220, and a missing AQI (0) fills it completely.
                    airQualityImgGreen.setProgress(max - weather.getAQI());
				} else {
					//未来3天数据（从明天开始）
					ImageView imageView = findViewById(weathersInfo[i -1][0]);
					imageView.setBackgroundResource(weather.getWeatherImgId(i));
					TextView weekText = findViewById(weathersInfo[i -1][1]);
					weekText.setText(weather.getWeek(i));
					TextView weatherText = findViewById(weathersInfo[i -1][2]);
					weatherText.setText(weather.getWeather(i));
					TextView tempText = findViewById(weathersInfo[i -1][3]);
					tempText.setText(weather.getTemp(i));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, or a cityCode that is null or the literal text "null", leaves the current
        // display unchanged.
        if (requestCode == REQUEST_CITY) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String city = bundle.getString("cityCode");
                if (city != null && !"null".equals(city)) {
                    weatherViewModel.getWeatherInfo(this, city);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
