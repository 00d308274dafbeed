/*
 * Static helpers that check the default Bluetooth adapter, switch it on or off, and open the
 * system Bluetooth screens. Each call fetches the adapter afresh, so the class keeps no state. The
 * int-returning methods report RESULT_OK or RESULT_NG. startBluetoothSettings first calls
 * enableBluetooth and then launches the settings screen.
 */
package elmeria.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

public class BluetoothController {

	private static final String TAG = "BluetoothController";

	/**
	 * RESULT_OK means the request or screen was launched, not that the adapter has reached the new
	 * state. RESULT_NG covers a null context, no adapter, or an adapter already in the requested
	 * state.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_NG = 1;

	public static int enableBluetoothWithConfirmDialog(Context context) {

		int result = RESULT_NG;

		if (context == null) {
			// if context is null
			Log.d(TAG, "context is null!");
		} else {
			// if context is not null
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// A null default adapter means the device has no Bluetooth, so the method falls
			// through to RESULT_NG.
			if (bluetoothAdapter == null) {
				// if the BluetoothAdapter is null
				Log.d(TAG, "BluetoothAdapter is null!");
			} else if (bluetoothAdapter.isEnabled() == false) {
				// if Bluetooth is not enabled
				Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// This intent shows the system confirmation dialog. The result is OK once it is
				// launched, whatever the user then chooses.
				context.startActivity(intent);
				result = RESULT_OK;
			} else {
				// An adapter that is already on also yields RESULT_NG, so the code alone cannot
				// tell it apart from a missing adapter.
				Log.d(TAG, "Bluetooth is opened!");
			}
		}

		return result;
	}

	public static boolean isBluetoothEnabled() {

		boolean result = false;

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			// if the BluetoothAdapter is null
			Log.d(TAG, "BluetoothAdapter is null!");
		} else {
			// When there is no adapter, the method reports false rather than failing.
			result = bluetoothAdapter.isEnabled();
		}

		return result;
	}

	public static int enableBluetooth() {

		int result = RESULT_NG;

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			// if the BluetoothAdapter is null
			Log.d(TAG, "BluetoothAdapter is null!");
		} else if (bluetoothAdapter.isEnabled() == false) {
			// if Bluetooth is not enabled
			bluetoothAdapter.enable();
			// OK only records that enable() was called; switching on happens after this returns.
			result = RESULT_OK;
		} else {
			Log.d(TAG, "Bluetooth is opened!");
		}

		return result;
	}

	public static int disableBluetooth() {

		int result = RESULT_NG;

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			// if the BluetoothAdapter is null
			Log.d(TAG, "BluetoothAdapter is null!");
		} else if (bluetoothAdapter.isEnabled() == true) {
			// if Bluetooth is enabled
			bluetoothAdapter.disable();
			// As with enabling, OK only records that disable() was called.
			result = RESULT_OK;
		} else {
			Log.d(TAG, "Bluetooth is disabled!");
		}

		return result;
	}

	public static int startBluetoothSettings(Context context) {

		int result = RESULT_NG;

		// Bluetoothを強制的にONにする
		BluetoothController.enableBluetooth();

		// Bluetooth has already been switched on at this point, so a null context still changes
		// the adapter state but returns RESULT_NG.
		if (context == null) {
			Log.d(TAG, "context is null!");
		} else {
			// if context is not null
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			context.startActivity(intent);
			result = RESULT_OK;
		}

		return result;
	}
}
