/*
 * Fills a ListView with city names from CityActivityViewModel's LiveData and returns the tapped
 * city's code as the result. The cities list mirrors the adapter row for row, so a list position
 * maps straight to its CityModel.
 */
package com.autonavi.cvc.app.da.weather;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.autonavi.cvc.app.da.R;
import com.autonavi.cvc.app.da.ui.base.ActivityBase;
import com.autonavi.cvc.app.da.weather.model.CityModel;
import com.autonavi.cvc.app.da.weather.viewmodel.CityActivityViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities; the one picked goes back to WeatherActivity as the extra "cityCode".
 */
public class CityListActivity extends ActivityBase {
    /**
     * Kept in the same order as the adapter's strings, because both are refilled together in
     * onChanged.
     */
    private final List<CityModel> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.name);
        ListView listView = findViewById(R.id.cityLetterListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cities exactly as it indexes the adapter, since the list has no
                // header rows and the adapter holds only the names.
                setResult(RESULT_OK, new Intent().putExtra("cityCode", cities.get(position).cityCode));
                finish();
            }
        });
        // ViewModelProviders scopes the view model to this activity, so it survives a
        // configuration change and the new observer receives the last list again.
        ViewModelProviders.of(this).get(CityActivityViewModel.class).getCitymodelsLiveData()
                .observe(this, new Observer<List<CityModel>>() {
                    @Override
                    public void onChanged(@Nullable List<CityModel> cityModels) {
                        // LiveData calls this only while the activity is at least started, and
                        // delivers the latest list again after a restart.
                        cities.clear();
                        // addAll throws on a null list, so the LiveData has to emit a non-null
                        // list.
                        cities.addAll(cityModels);
                        // Clearing first means no stale names remain, and each add keeps the row
                        // count equal to cities.size().
                        adapter.clear();
                        for (CityModel city : cityModels) {
                            adapter.add(city.cityName);
                        }
                    }
                });
    }
}
