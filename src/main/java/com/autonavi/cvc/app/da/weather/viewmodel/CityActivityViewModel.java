/*
 * Loads the city list into LiveData, seeding the local database from a bundled XML asset when the
 * table is empty. The first getCitymodelsLiveData call creates the LiveData and starts a
 * background thread that reads every city through the DAO. An empty table sends that thread
 * through cityXmlParse and initCityInfo, which parse the asset, insert the rows and post them back
 * as re-read from the database.
 */
package com.autonavi.cvc.app.da.weather.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.autonavi.cvc.app.da.db.DBHelper;
import com.autonavi.cvc.app.da.weather.model.CityModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class CityActivityViewModel extends AndroidViewModel {

  /**
   * Created lazily on the first request and never replaced, so all observers share one stream.
   */
  private MutableLiveData<List<CityModel>> citymodelsLiveData;

  public CityActivityViewModel(Application application) {
    super(application);
  }

  public MutableLiveData<List<CityModel>> getCitymodelsLiveData() {
    // Only the first call starts the load, and later calls just return the same LiveData. A null
    // result and an empty table are treated alike and both trigger the XML import.
    if (citymodelsLiveData == null) {
      citymodelsLiveData = new MutableLiveData<>();
      new Thread(new Runnable() {
        @Override
        public void run() {
          List<CityModel> cityModels = DBHelper.getDatabase().cityDao().getAllCity();
          if (cityModels == null || cityModels.isEmpty()) {
            cityXmlParse(getApplication());
          } else {
            citymodelsLiveData.postValue(DBHelper.getDatabase().cityDao().getAllCity());
          }
        }
      }).start();
    }
    return citymodelsLiveData;
  }

  private void cityXmlParse(Context context) {
    // try-with-resources closes the asset stream. An IOException is only printed, and nothing is
    // posted.
    try (InputStream inputStream = context.getResources().getAssets().open("city.xml")) {
      initCityInfo(inputStream);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  private void initCityInfo(InputStream inputStream) {
    SAXReader saxReader = new SAXReader();
    List<CityModel> cityModels = new ArrayList<>();
    try {
      Document doc = saxReader.read(inputStream);
      Element rootelement = doc.getRootElement(); // 获取根节点
      List<Element> provinces = rootelement.elements("province");
      // Expects the shape root, then province, then city, with each city carrying code, name and
      // py children. dom4j element() returns null for a missing child, so the resulting
      // NullPointerException lands in the generic catch. The whole batch is then dropped, because
      // insertion happens only after the loop ends.
      for (Element province : provinces) {
        List<Element> citys = province.elements("city");
        for (Element city : citys) {
          String cityCode = city.element("code").getText();
          String cityName = city.element("name").getText();
          String py = city.element("py").getText();
          CityModel cityModel = new CityModel();
          cityModel.setCityCode(cityCode);
          cityModel.setCityName(cityName);
          cityModel.setPy(py);
          cityModels.add(cityModel);
        }
      }
      if (!cityModels.isEmpty()) {
        DBHelper.getDatabase().cityDao().insertCitys(cityModels);
        citymodelsLiveData.postValue(DBHelper.getDatabase().cityDao().getAllCity());
      }
    } catch (DocumentException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
