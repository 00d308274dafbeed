/*
 * A screen that shows the phone model, Android version and start pattern reported by
 * ShortcutMiracast. It also has a button that opens the Miracast device list through
 * ShortcutMiracast. onCreate must set the layout before initView, because the findViewById lookups
 * need the inflated views.
 */
package elmeria.shortcatmiracast;

import android.app.Activity;
import android.os.Bundle;
import com.autonavi.cvc.app.da.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends Activity {

	private TextView productModel;
	private TextView androidVersion;
	private TextView startPattern;
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}
	
	/**
	 * Viewの初期化を行う
	 */
	private void initView(){
		productModel = findViewById(R.id.product_model);
		androidVersion = findViewById(R.id.android_version);
		startPattern = findViewById(R.id.start_pattern);
		start = findViewById(R.id.start_miracast);
		
		productModel.setText(ShortcutMiracast.getPhoneType());
		androidVersion.setText(ShortcutMiracast.getAndroidOsVersion());
		startPattern.setText(ShortcutMiracast.getStartPattern());
		
		start.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the activity as the context, so ShortcutMiracast can start its screen
				// from this one.
				ShortcutMiracast.startMiracastDeviceList(MainActivity.this);
			}
		});
	}

}
