/*
 * Shows current weather and a three-day forecast for a city, fetching combined JSON from a weather
 * service and caching the last startup response. onCreate starts a repeating location client,
 * wires the views and listeners, then calls getWeatherInfo with flag 0, which reuses the cached
 * JSON when it is under two hours old and matches CommonConstant.city, or else requests it on a
 * worker thread. Every result goes through parseWeathJason into weatherOutlookList and then a
 * handler message; the handler renders that list on the main thread through
 * initWeatherInfoForJason. Location updates, the city picker result and the refresh button decide
 * which city later fetches use, and a broadcast closes the screen. The XML and database methods
 * render an older String[] row format.
 */
package com.autonavi.cvc.app.da.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.bean.WeatherOutlookBean;
import com.autonavi.cvc.app.da.data.CommonConstant;
import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.http.HttpConnect;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;
import com.autonavi.cvc.app.da.util.ShareMethod;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the location listener so that position updates arrive in onLocationChanged.
 */
public class WeatherActivity extends ActivityBase implements AMapLocationListener {
	/**
	 * Message codes shared by parseWeathJason's return value and the handler's msg.what, so a
	 * parse result can be posted directly as a message.
	 */
	private static final int GetWeather_Succ = 2000;
	private static final int GetWeather_Fail = 2001;
	/**
	 * Rows of String[] columns used by the older renderers; filled by the database query or
	 * getWeatherRequest2 and set to null after rendering.
	 */
	private List<String[]> weatherInfo;
	private TextView curWeatherTxt;
	private TextView curTemp;
	private TextView curDate;
	private TextView cityTxt, clothingtxt;
	private TextView curWind;
	private ImageView curWeatherIcon;
	private ImageView cityIcon;

	private ImageView airQualityImgGreen, airQualityBlack;
	/**
	 * View ids of the five car-wash stars, lit from left to right up to the index value.
	 */
	private int[] carWashIndex = new int[] { R.id.firstStar, R.id.secStar, R.id.thrStar, R.id.fourStar, R.id.fifStar };

	/**
	 * One row per forecast day holding the icon, weekday, weather text and temperature-range view
	 * ids in that column order; list entry i is drawn into row i-1.
	 */
	private int[][] weathersInfo = new int[][] { { R.id.fstWeatherIon, R.id.fstWeek, R.id.fstWeatherTxt, R.id.fstTemp },
			{ R.id.secWeatherIon, R.id.secWeek, R.id.secWeatherTxt, R.id.secTemp },
			{ R.id.thrWeatherIon, R.id.thrWeek, R.id.thrWeatherTxt, R.id.thrTemp } };
	private String city;
	private Button refresh;
	private Button back;
	/**
	 * Filled on each render from ShareMethod.getDisplayScreen; only element 0 is read, compared
	 * with 900 to pick the air-quality table.
	 */
	private int[] screens;
	private FinishReceiver receiver;
	private static int REQUEST_CITY = 900; // 城市切换返回码
	/**
	 * Index 0 holds live conditions plus today's min and max, later entries one forecast day each;
	 * parseWeathJason replaces it on every parse, including on the worker thread, and
	 * initWeatherInfoForJason reads it.
	 */
	private List<WeatherOutlookBean> weatherOutlookList = null;
	/**
	 * The city code is appended directly to this base address to build the GET request.
	 */
	private static final String WeartherUrl = "http://weather-service.example/TServer/weather_combine/?out=json&adcode=";
	
	private AMapLocationClient mAMapLocClient = null;
	private AMapLocationClientOption mAMapLocOption = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		
		// The location client starts before the first fetch, but its results only update city and
		// never start a request themselves.
		initAmap();

		initView();

		// Flag 0 prefers the cached response; a null city is fine because that path looks up
		// CommonConstant.city instead.
		getWeatherInfo(null, 0);
	}
	
	private void initAmap(){
		mAMapLocClient = new AMapLocationClient(this.getApplicationContext());
		mAMapLocOption = new AMapLocationClientOption();
		mAMapLocOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
		mAMapLocClient.setLocationListener(this);
		mAMapLocClient.setLocationOption(mAMapLocOption);
		mAMapLocOption.setOnceLocation(false);
		// Updates are delivered to onLocationChanged, the listener set above.
		mAMapLocClient.startLocation();
	}

	private void initView() {
		
		// Registered here and unregistered in onDestroy; a broadcast with this action closes the
		// screen through FinishReceiver.
		receiver = new FinishReceiver();
		registerReceiver(receiver, new IntentFilter("com.autonavi.launcherGone"));

		curWeatherIcon = (ImageView) findViewById(R.id.curWeatherIcon);
		curDate = (TextView) findViewById(R.id.curDate);
		curTemp = (TextView) findViewById(R.id.curTemp);
		curWeatherTxt = (TextView) findViewById(R.id.curWeatherTxt);
		curWind = (TextView) findViewById(R.id.curWind);
		airQualityImgGreen = (ImageView) findViewById(R.id.airQualityImgGreen);
		airQualityBlack = (ImageView) findViewById(R.id.airQualityBlack);

		cityTxt = (TextView) findViewById(R.id.city);
		cityIcon = (ImageView) findViewById(R.id.cityIcon);
		// Tapping either the city icon or the city name opens CityList; the pick comes back
		// through onActivityResult under REQUEST_CITY.
		cityIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ix = new Intent(WeatherActivity.this, CityList.class);
				startActivityForResult(ix, REQUEST_CITY); // 重新设置城市
			}
		});
		
		cityTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent ix = new Intent(WeatherActivity.this, CityList.class);
				startActivityForResult(ix, REQUEST_CITY); // 重新设置城市
			}
		});
		
		refresh = (Button) findViewById(R.id.refresh);
		refresh.setOnClickListener(refreshClickListener);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(backClickListener);

	}

	/**
	 * Endpoint for the older POST requests in getWeatherRequest and getWeatherRequest2.
	 */
	private String weatherUrl = "http://203.0.113.20:8081/ws/weather/infoNL/";
	/**
	 * Created on the main thread, so messages posted from worker threads are handled there, where
	 * views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the progress dialog for every message, whether one was shown or not, so
			// failures clear it too.
			ShareMethod.dialogDismiss();
			switch (msg.what) {
			// Only the success code renders; GetWeather_Fail and the codes 1, 2 and 3 from the
			// older requests fall to default and leave the screen as it was.
			case GetWeather_Succ:
				initWeatherInfoForJason();
				break;
		
			default:
				break;
			}
		}
	};

	OnClickListener refreshClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// A city chosen in the picker wins over the one from location updates or the last
			// render; flag 1 forces a network request.
			if (getCity!= null) {
				getWeatherInfo(getCity, 1);
			}else {
				getWeatherInfo(city, 1);
			}
		}
	};

	OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			WeatherActivity.this.finish();
		}
	};

	private boolean mBsave = false;

	/**
	 * Flag 0 is the startup path: try the cache, else fetch quietly for CommonConstant.city and
	 * store the response. Any other flag is a user refresh: check the network, show a progress
	 * dialog and fetch for the given city without storing it.
	 */
	private void getWeatherInfo(String city, int flag) { // flag =0 采取本地缓存
		if (flag == 0) {
			String weacherData = ShareMethod.getWeather();
			if (weacherData != null) {
				// Parsing the cache also replaces weatherOutlookList, which the handler renders if
				// the cache is accepted.
				int result = parseWeathJason(weacherData);
				if (result == GetWeather_Succ && weatherOutlookList != null) {
					Date curDate = new Date(System.currentTimeMillis());
					// Cache age in milliseconds; the limit below is 1000*60*60*2 = 7,200,000. A
					// report made 90 minutes ago gives 5,400,000, under the limit, so the cached
					// data is shown with no request.
					long timeLong = curDate.getTime()-weatherOutlookList.get(0).getReport_time().getTime();
					// The cached city must contain CommonConstant.city as a substring, so a cache
					// stored for another city is fetched again.
					int k=weatherOutlookList.get(0).getCity().indexOf(CommonConstant.city);
					if (timeLong < 1000*60*60*2&&k>-1) {
						Message message = new Message();
						message.what = result;
						handler.sendMessage(message);
						return;
					}
				}
			}
			// Reached when there is no cache or it fails to parse, is too old or belongs to
			// another city; save=true makes the new response the cache.
			getWeatherRequestForJason(ShareMethod.getCityCode(CommonConstant.city),true);
		} else {
				boolean vailable = ShareMethod.isNetworkVailable(this);
				if (vailable) {
					Log.d("frank", "response===9" + (ShareMethod.getCityCode(city) == null));
					ShareMethod.createProgressDialog(this, "正在努力请求请稍候");
					// A city with no known code cannot be requested, so the dialog shown just
					// above is closed again here.
					if (ShareMethod.getCityCode(city) != null) {
						getWeatherRequestForJason(ShareMethod.getCityCode(city),false);
					} else {
						ShareMethod.dialogDismiss();
						Toast.makeText(this, "当前网络状态不可以用或定位服务没有开启", Toast.LENGTH_SHORT).show();
					}

				} else {
					Toast.makeText(this, "当前无网络，请检查网络设置后重试！", Toast.LENGTH_SHORT).show();
				}
		}

	}

	private void getWeatherRequestForJason(final String cityCode,boolean save) {
		// Kept in a field that the worker thread reads, so only a save request writes the response
		// to the cache, and the flag is cleared after one write.
		mBsave = save;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url= WeartherUrl+cityCode;
				// Runs off the main thread; a null response leaves result at GetWeather_Fail.
				String weacherData = HttpConnect.doGet(url);
				int result = GetWeather_Fail;
				if (weacherData != null) {
					if (mBsave) {
						ShareMethod.setWeather(weacherData);
						mBsave =false;
					}
					
					// Parsing here fills weatherOutlookList before the message is posted, so the
					// handler sees the new list.
					result= parseWeathJason(weacherData);
				}
				Message message = new Message();
				message.what = result;
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Returns GetWeather_Succ only when ats.code is 1. The list is replaced before the code is
	 * checked, so a code other than 1 leaves it empty. getJSONObject and getJSONArray throw
	 * JSONException on a missing key; that is caught and GetWeather_Fail is returned with whatever
	 * entries were added before the throw.
	 */
	private int parseWeathJason(String weathJsonStr) {
		int flag = GetWeather_Fail;
		WeatherOutlookBean weatherOutlook = null ;
		try {
			JSONObject obj = new JSONObject(weathJsonStr);
			JSONObject ats= obj.getJSONObject("ats");
			 int code = ats.getInt("code");
			 weatherOutlookList = new ArrayList<WeatherOutlookBean>();
			if (code==1&&ats!=null) {
				JSONObject weatherlive = ats.getJSONObject("weatherlive");
				 if (weatherlive!=null) {
					 // Entry 0 takes the live values; setWeek receives the same forecast_date
					 // string as setForecast_date.
					 weatherOutlook= new WeatherOutlookBean();
					 weatherOutlook.setCity(ats.optString("city"));
					 weatherOutlook.setReport_time(weatherlive.optString("report_time"));
					 weatherOutlook.setForecast_date(weatherlive.optString("forecast_date"));
					 weatherOutlook.setWeek(weatherlive.optString("forecast_date"));
					 weatherOutlook.setTemperature(weatherlive.optInt("temperature"));
					 weatherOutlook.setWind_power(weatherlive.optInt("wind_power"));
					 weatherOutlook.setWinddirangle(weatherlive.optInt("winddirangle"));
					 weatherOutlook.setWeather(weatherlive.optString("weather"));
					 weatherOutlook.setXc(weatherlive.optInt("xc"));
					 weatherOutlook.setPm25(weatherlive.optInt("pm25"));
					weatherOutlookList.add(weatherOutlook);
				} 

				JSONObject forecasts= ats.getJSONObject("forecasts");
				if (forecasts!=null) {
					JSONArray  forecastArr  = forecasts.getJSONArray("forecast");
					 if (forecastArr!=null) {
						for (int index = 0; index < forecastArr.length(); index++) {
							JSONObject jo =forecastArr.getJSONObject(index);
							// A forecast whose date appears inside the live report_time string
							// counts as today and only adds min and max to entry 0; every other
							// date builds forecast entries.
							if (weatherlive.optString("report_time").indexOf(jo.optString("forecast_date"))<0) {
								// A day record (daynight 0) starts a new entry with the maximum; a
								// night record (daynight 1) adds the minimum only if the last
								// entry has the same date, so each day record must come before its
								// night record. For example, day D2 max 30 then night D2 min 20
								// give one entry 20~30; with the night record first, its minimum
								// is dropped.
								if(jo.optInt("daynight") == 0){
									WeatherOutlookBean weatherForecast= new WeatherOutlookBean();
									weatherForecast.setReport_time(weatherlive.optString("report_time"));
									weatherForecast.setForecast_date(jo.optString("forecast_date"));
									weatherForecast.setWeek(jo.optString("forecast_date"));
									weatherForecast.setMax_temp(jo.optInt("max_temp"));
									weatherForecast.setWeather(jo.optString("weather"));
									weatherOutlookList.add(weatherForecast);
								}else if(1 == jo.optInt("daynight")){
									if (true == weatherOutlookList.get(weatherOutlookList.size() -1 ).getForecast_date().equals(jo.optString("forecast_date"))) {
										weatherOutlookList.get(weatherOutlookList.size() -1 ).setMin_temp(jo.optInt("min_temp"));
									}
								}
							}else {// 当天的预报
								// Today's values go to entry 0 only if its forecast_date equals
								// this record's date exactly, not just appears in the report time.
								if (weatherOutlookList.get(0).getForecast_date().equals(jo.optString("forecast_date"))) {
									if (jo.optInt("daynight")==0) {
										weatherOutlookList.get(0).setMax_temp(jo.optInt("max_temp"));
									}else if (1== jo.optInt("daynight")) {
										weatherOutlookList.get(0).setMin_temp(jo.optInt("min_temp"));
									}
								}
							}
						}
					}
				}
				 // Success is reported even when the forecast array adds no entries; entry 0 alone
				 // is then rendered.
				 flag = GetWeather_Succ;
			}else {
				flag = GetWeather_Fail;
			}
			} catch (JSONException e) {
		}
		
		return flag;
	}

	/**
	 * Index 0 fills the current-conditions area. Index i from 1 fills forecast row i-1 of
	 * weathersInfo, which has three rows; later days are not shown.
	 */
	private void initWeatherInfoForJason() {
		String temp = "℃";
		if (weatherOutlookList == null || weatherOutlookList.size() <= 0) {
			return;
		}
		 // The bound i <= weathersInfo.length lets i run from 0 to 3: entry 0 and the three
		 // forecast rows.
		 for (int i = 0; i < weatherOutlookList.size() && i <= weathersInfo.length; i++) {
			 WeatherOutlookBean weatherOutlook = weatherOutlookList.get(i);
			 if (i==0) {
				 // Stored so a later refresh with no picked city requests this city.
				 city =weatherOutlook.getCity();
				 cityTxt.setText(city);
				 curWeatherIcon.setBackgroundResource(ShareMethod.getWeatherRes(weatherOutlook.getWeather()));
				 // Texts longer than five characters are cut to five plus "..", so a
				 // seven-character text shows its first five and then the dots.
				 curWeatherTxt.setText(ShareMethod.getWeatherText(weatherOutlook.getWeather()).length() > 5 ? ShareMethod.getWeatherText(weatherOutlook.getWeather()).substring(0, 5) + ".." : ShareMethod.getWeatherText(weatherOutlook.getWeather()));
				 curTemp.setText(weatherOutlook.getMin_temp() + temp + "~" +weatherOutlook.getMax_temp() + temp);
				 curWind.setText(weatherOutlook.getWinddirangle()+" " +weatherOutlook.getWind_power() + "级");
				 curDate.setText(weatherOutlook.getForecast_date() + "  " + weatherOutlook.getWeek());
				         
					int carWash;
					 // The car-wash value is capped at five stars; for xc 3, stars 0 to 2 are on
					 // and 3 to 4 off, and zero or less leaves them all off.
					 if (weatherOutlook.getXc()>5) {
						carWash = 5;
					} else {
						carWash = weatherOutlook.getXc();
					}
					for (int j = 0; j < carWashIndex.length; j++) {
						ImageView imageView = (ImageView) findViewById(carWashIndex[j]);
						if (j < carWash) {
							imageView.setBackgroundResource(R.drawable.star_on);
						} else {
							imageView.setBackgroundResource(R.drawable.star_ff);
						}
					}
					int airQualityValue;
				screens = ShareMethod.getDisplayScreen(this);
					// Below 900 the low-density table is used with a default of 50, otherwise the
					// normal table with a default of 100; a pm25 value missing from the table
					// takes the default.
					if (screens[0] < 900) {
						if (CommonConstant.airQualityLowDPI.get(weatherOutlook.getPm25()) == null) {
							airQualityValue = 50;
						} else {
							airQualityValue =CommonConstant.airQualityLowDPI.get(weatherOutlook.getPm25());
						}
					} else {
						if (CommonConstant.airQuality.get(weatherOutlook.getPm25()) == null) {
							airQualityValue = 100;
						} else {
							airQualityValue = CommonConstant.airQuality.get(weatherOutlook.getPm25());
						}
					}
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) airQualityImgGreen
							.getLayoutParams();
					// The green bar's layout width is set to the value looked up from the table,
					// not to the pm25 reading itself.
					layoutParams.width = airQualityValue;
					Log.d("frank", "width====" + airQualityValue + "fff===" +weatherOutlook.getPm25());
					airQualityImgGreen.setLayoutParams(layoutParams);
					
					
					
			 }else {
				 // Forecast entry i fills row i-1: icon, weekday, weather text, then min~max with
				 // the degree sign.
				 ImageView imageView = (ImageView) findViewById(weathersInfo[i-1][0]);
				 imageView.setBackgroundResource(ShareMethod.getWeatherRes(weatherOutlook.getWeather()));
				 
				 TextView textView = (TextView) findViewById(weathersInfo[i-1][1]);
				 textView.setText(weatherOutlook.getWeek());
				 
				 TextView textView2 = (TextView) findViewById(weathersInfo[i-1][2]);
				 textView2.setText(ShareMethod.getWeatherText(weatherOutlook.getWeather()));
				 
				 
				 TextView textView3 = (TextView) findViewById(weathersInfo[i-1][3]);
				 textView3.setText(weatherOutlook.getMin_temp() + temp + "~" +weatherOutlook.getMax_temp() + temp);
			}
		 }
	}

	// HTTP Request
	private void getWeatherRequest(final String cityCode) {
		// POSTs the city code to weatherUrl on a worker thread, parses through
		// ShareMethod.weatherXmlParse, and posts 1 on a response or 2 on none; the handler renders
		// neither.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = HttpConnect.executePost(weatherUrl, cityCode);
				if (response != null) {
					ShareMethod.weatherXmlParse();
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	private void getWeatherRequest2(final String cityCode) {
		// Like getWeatherRequest, but keeps the rows from ShareMethod.weatherXmlParse2 in
		// weatherInfo for initWeatherInfo2 and posts 3 on a response.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String response = HttpConnect.executePost(weatherUrl, cityCode);
				if (response != null) {
					if (ShareMethod.weatherXmlParse2() != null) {
						weatherInfo = ShareMethod.weatherXmlParse2();
					}
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
				} else {
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	// 初始化参数
	@SuppressLint("NewApi")
	private void initWeatherInfo() {
		// Columns of each row: 1 city, 2 date, 3 weather text, 4 and 5 the temperature range, 6
		// car-wash key, 7 clothing, 8 air-quality key, 9 wind power, 10 wind direction, 11
		// weekday.
		String temp = "℃";
		weatherInfo = DBHelper.getInstance().query("select * from weather");
		if (weatherInfo != null) {
			city = weatherInfo.get(0)[1];
			cityTxt.setText(city + "市");
			Log.d("frank", "dddd===" + weatherInfo.size());

			for (int i = 0; i < weatherInfo.size(); i++) {

				// The loop returns on reaching the last row, so that row is never shown; with five
				// rows, row 0 fills the current area and rows 1 to 3 the forecast rows.
				if (i == weatherInfo.size() - 1) {
					return;
				}
				if (i == 0) {
					curWeatherIcon.setBackgroundResource(ShareMethod.getWeatherLogoResource(weatherInfo.get(i)[3]));
					curWeatherTxt.setText(weatherInfo.get(i)[3].length() > 5 ? weatherInfo.get(i)[3].substring(0, 5) + ".." : weatherInfo.get(i)[3]);
					curTemp.setText(weatherInfo.get(i)[4] + temp + "~" + weatherInfo.get(i)[5] + temp);
					curWind.setText(weatherInfo.get(i)[10] + " " + weatherInfo.get(i)[9] +"级");

					// The date column is split into its first four, next two and remaining
					// characters joined by slashes, so an eight-digit value becomes 4/2/2 digits.
					String date = weatherInfo.get(i)[2].substring(0, 4) + "/" + weatherInfo.get(i)[2].substring(4, 6) + "/"
							+ weatherInfo.get(i)[2].substring(6, weatherInfo.get(i)[2].length());
					String week = weatherInfo.get(i)[11];
					curDate.setText(date + " " + week);

					Log.d("frank", "car=====" + weatherInfo.get(i)[6]);
					int carWash;
					// Unlike the JSON path, car-wash and air-quality values are looked up by
					// string key; an unknown car-wash key gives three stars.
					if (CommonConstant.carwashIndex.get(weatherInfo.get(i)[6]) == null) {
						carWash = 3;
					} else {
						carWash = CommonConstant.carwashIndex.get(weatherInfo.get(i)[6]);
					}
					for (int j = 0; j < carWashIndex.length; j++) {
						ImageView imageView = (ImageView) findViewById(carWashIndex[j]);
						if (j < carWash) {
							imageView.setBackgroundResource(R.drawable.star_on);
						} else {
							imageView.setBackgroundResource(R.drawable.star_ff);
						}
					}
					clothingtxt.setText("适合穿" + weatherInfo.get(i)[7] + "服装");
					int airQualityValue;
					screens = ShareMethod.getDisplayScreen(this);
					if (screens[0] < 900) {
						if (CommonConstant.airQualityLowDPI.get(weatherInfo.get(i)[8]) == null) {
							airQualityValue = 50;
						} else {
							airQualityValue = CommonConstant.airQualityLowDPI.get(weatherInfo.get(i)[8]);
						}
					} else {
						if (CommonConstant.airQuality.get(weatherInfo.get(i)[8]) == null) {
							airQualityValue = 100;
						} else {
							airQualityValue = CommonConstant.airQuality.get(weatherInfo.get(i)[8]);
						}
					}
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) airQualityImgGreen
							.getLayoutParams();
					layoutParams.width = airQualityValue;
					Log.d("frank", "width====" + airQualityValue + "fff===" + weatherInfo.get(i)[8]);
					airQualityImgGreen.setLayoutParams(layoutParams);

				} else {
					ImageView imageView = (ImageView) findViewById(weathersInfo[i - 1][0]);
					imageView.setBackgroundResource(ShareMethod.getWeatherLogoResource(weatherInfo.get(i)[3]));
					TextView textView = (TextView) findViewById(weathersInfo[i - 1][1]);
					textView.setText(weatherInfo.get(i)[11]);
					TextView textView2 = (TextView) findViewById(weathersInfo[i - 1][2]);
					textView2.setText(weatherInfo.get(i)[3]);
					TextView textView3 = (TextView) findViewById(weathersInfo[i - 1][3]);
					textView3.setText(weatherInfo.get(i)[4] + temp + "~" + weatherInfo.get(i)[5] + temp);
				}
			}

		}
		weatherInfo = null;
	}

	private void initWeatherInfo2() {
		// Same rendering as initWeatherInfo, but from rows already set by getWeatherRequest2, and
		// nothing is drawn when the list is null or empty.
		String temp = "℃";
		if (weatherInfo != null && weatherInfo.size() > 0) {
			city = weatherInfo.get(0)[1];
			cityTxt.setText(city + "市");
			Log.d("frank", "dddd===" + weatherInfo.size());

			for (int i = 0; i < weatherInfo.size(); i++) {

				if (i == weatherInfo.size() - 1) {
					return;
				}
				if (i == 0) {
					curWeatherIcon.setBackgroundResource(ShareMethod.getWeatherLogoResource(weatherInfo.get(i)[3]));
					curWeatherTxt.setText(weatherInfo.get(i)[3].length() > 5 ? weatherInfo.get(i)[3].substring(0, 5) + ".." : weatherInfo.get(i)[3]);
					curTemp.setText(weatherInfo.get(i)[4] + temp + "~" + weatherInfo.get(i)[5] + temp);
					curWind.setText(weatherInfo.get(i)[10] + " " + weatherInfo.get(i)[9] +"级");

					String date = weatherInfo.get(i)[2].substring(0, 4) + "/" + weatherInfo.get(i)[2].substring(4, 6) + "/"
							+ weatherInfo.get(i)[2].substring(6, weatherInfo.get(i)[2].length());
					String week = weatherInfo.get(i)[11];
					curDate.setText(date + " " + week);

					Log.d("frank", "car=====" + weatherInfo.get(i)[6]);
					int carWash;
					if (CommonConstant.carwashIndex.get(weatherInfo.get(i)[6]) == null) {
						carWash = 3;
					} else {
						carWash = CommonConstant.carwashIndex.get(weatherInfo.get(i)[6]);
					}
					for (int j = 0; j < carWashIndex.length; j++) {
						ImageView imageView = (ImageView) findViewById(carWashIndex[j]);
						if (j < carWash) {
							imageView.setBackgroundResource(R.drawable.star_on);
						} else {
							imageView.setBackgroundResource(R.drawable.star_ff);
						}
					}
					clothingtxt.setText("适合穿" + weatherInfo.get(i)[7] + "服装");
					int airQualityValue;
					screens = ShareMethod.getDisplayScreen(this);
					if (screens[0] < 900) {
						if (CommonConstant.airQualityLowDPI.get(weatherInfo.get(i)[8]) == null) {
							airQualityValue = 50;
						} else {
							airQualityValue = CommonConstant.airQualityLowDPI.get(weatherInfo.get(i)[8]);
						}
					} else {
						if (CommonConstant.airQuality.get(weatherInfo.get(i)[8]) == null) {
							airQualityValue = 100;
						} else {
							airQualityValue = CommonConstant.airQuality.get(weatherInfo.get(i)[8]);
						}
					}
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) airQualityImgGreen
							.getLayoutParams();
					layoutParams.width = airQualityValue;
					Log.d("frank", "width====" + airQualityValue + "fff===" + weatherInfo.get(i)[8]);
					airQualityImgGreen.setLayoutParams(layoutParams);

				} else {
					ImageView imageView = (ImageView) findViewById(weathersInfo[i - 1][0]);
					imageView.setBackgroundResource(ShareMethod.getWeatherLogoResource(weatherInfo.get(i)[3]));
					TextView textView = (TextView) findViewById(weathersInfo[i - 1][1]);
					textView.setText(weatherInfo.get(i)[11]);
					TextView textView2 = (TextView) findViewById(weathersInfo[i - 1][2]);
					textView2.setText(weatherInfo.get(i)[3]);
					TextView textView3 = (TextView) findViewById(weathersInfo[i - 1][3]);
					textView3.setText(weatherInfo.get(i)[4] + temp + "~" + weatherInfo.get(i)[5] + temp);
				}
			}

		}
		weatherInfo = null;
	}

	/**
	 * Overrides a supertype's onClick with an empty body; the buttons on this screen use their own
	 * listeners.
	 */
	@Override
	public void onClick(View arg0) {
	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Destroys the location client and drops its references before the activity goes away.
		if (mAMapLocClient != null) {
			mAMapLocClient.onDestroy();
			mAMapLocClient = null;
			mAMapLocOption = null;
		}
		// The receiver was registered in initView, so it is unregistered here to avoid leaking it.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only updates city; no request is made here, so the new city is used by the next refresh
		// when no city was picked.
		if (location != null) {
			String cityCode = "";
			String desc = "";
			Bundle locBundle = location.getExtras();
			
			if (locBundle != null) {
				cityCode = locBundle.getString("citycode");
				desc = locBundle.getString("desc");
			}
			// The province counts as present only when non-null and neither the text "null" nor
			// empty; then the city name is cut before its first 市, otherwise desc is cut the same
			// way.
			if (location.getProvince() != null && !location.getProvince().equals("null") && !location.getProvince().equals("")) {
				int indexCity = location.getCity().indexOf("市");
				// 城市名不带"市"时保留全名
				city = indexCity > -1 ? location.getCity().substring(0, indexCity) : location.getCity();
			} else {
				if (desc != null) {
					int indexProvince = desc.indexOf("市");
					city = indexProvince > -1 ? desc.substring(0, indexProvince) : desc;
				}
			}
		}
		
	}

	/**
	 * Set only from the picker result and checked first by the refresh button.
	 */
	private String getCity = null;// 用户主动切换城市
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result under REQUEST_CITY is handled whatever the resultCode; a missing intent, a
		// null city or the text "null" is ignored.
		if (requestCode == REQUEST_CITY) {
			if (data != null) {
				String ct = data.getExtras().getString("city");
				Log.d("frank", "ct==="+ ct);
				if(ct != null && !"null".equals(ct)){
					getCity = ct;
					// Flag 1 requests the picked city from the network without writing the cache.
					getWeatherInfo(ct, 1);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 定义广播接收器，在接收到广播intent 后执行完成自己的操作
	 */
	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Matches the action registered in initView.
			if (intent.getAction().equals("com.autonavi.launcherGone")) {
				mainfinish();
			}
		}
	}
	 
	private void mainfinish() {
		finish();
	}
}
