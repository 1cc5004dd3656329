/*
 * Scans for nearby Bluetooth Low Energy devices and reports them through a
 * DigitalNoteScannerCallBack. The constructor gets the system adapter and hands it, with this
 * object as the LeScanCallback, to a BleDevicesScanner. discoverDevice starts that scanner, and a
 * timer thread stops it after the scan period. Each advertisement that reaches onLeScan is passed
 * straight to the callback, while scan and adapter status changes go through mHandler.
 */
package com.dalnolio.digitalNoteLE;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalnolio.digitalNote.DigitalNoteConnectorInfo;

public class DigitalNoteScanner extends DigitalNoteConnectorInfo implements  BluetoothAdapter.LeScanCallback  {

	// Device Scanner
	public static final int SCAN_TYPE_SEARCH = 8080;
	public static final int SCAN_TYPE_AUTO = 9090;

	/**
	 * Scan length in milliseconds. discoverDevice reads it for both the scanner and the timer
	 * thread, so setScanPeriod only affects scans started later.
	 */
	private int SCAN_PERIOD = 3000;
	BleDevicesScanner scanner;

	/**
	 * Last named device seen by onLeScan, with its RSSI and raw advertisement; each named report
	 * overwrites all three.
	 */
	BluetoothDevice foundedDevice = null;
	int foundedRSSI = 0;
	byte[] foundedScanRecord = null;

	private final int HANDLER_SEARCH_DEVICE_FOUND = 9901;
	private final int HANDLER_BT_STATUS_CHANGE = 9902;
	private final int HANDLER_SCAN_STATUS_CHANGE = 9903;

	DigitalNoteScannerCallBack callback;
	private Context context;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the scanner, even for messages posted from worker threads. arg1 of 1 means on or started.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {


			switch (msg.what) {

			case HANDLER_SEARCH_DEVICE_FOUND:{

				if(foundedDevice != null) Log.d("BLe","Found Device" + foundedDevice.getName());
				break;
			}

			case HANDLER_SCAN_STATUS_CHANGE:{

				if(msg.arg1 == 1) {
					callback.onBLeScanStatusChanged(true);
				} else {
					callback.onBLeScanStatusChanged(false);
				}

				break;
			}

			case HANDLER_BT_STATUS_CHANGE:{

				
				if(msg.arg1 == 1) {
					
					callback.onBluetoothStatusChanged(true);
					
				} else {
					
					callback.onBluetoothStatusChanged(false);
				}

				break;
			}

			}
		}
	};

	private BluetoothAdapter bluetoothAdapter; 

	public DigitalNoteScanner(Context context,DigitalNoteScannerCallBack callback) {

		this.context = context;
		this.callback = callback;
		bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

		scanner = new BleDevicesScanner(bluetoothAdapter,DigitalNoteScanner.this);
	}

	/**
	 * Writes each byte as two uppercase hex digits, high nibble first, so {0x0A, 0xFF} gives
	 * "0AFF".
	 */
	private String byteArrayToHexStr(byte[] byteArray) {
		if (byteArray == null){
			return null;
		}
		char[] hexArray = "0123456789ABCDEF".toCharArray();
		char[] hexChars = new char[byteArray.length * 2];
		int v;
		for ( int j = 0; j < byteArray.length; j++ ) {
			v = byteArray[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public boolean discoverDevice() {

		if(isBLEEnabled()) {

			mHandler.obtainMessage(HANDLER_SCAN_STATUS_CHANGE, 1, 0).sendToTarget();

			scanner.setScanPeriod(SCAN_PERIOD);

			scanner.start();
			new Thread(new Runnable() {
				@Override
				public void run() {

					try {
						// This sleep is what ends the scan: after it the scanner is stopped and
						// scan status false is posted.
						Thread.sleep(SCAN_PERIOD);
					} catch (InterruptedException e) {
						mHandler.obtainMessage(HANDLER_SCAN_STATUS_CHANGE, 0, 0).sendToTarget();
						return;
					}

					// The found device is reported only when something was found; the scan is
					// stopped and reported as ended either way.
					if(scanner.isDeviceFound) {

						if(foundedDevice != null)  {

							if(scanner.deviceIdentify != null) {

								if(foundedDevice.getAddress().equals(scanner.deviceIdentify)) {

									mHandler.sendEmptyMessage(HANDLER_SEARCH_DEVICE_FOUND);
								} 
							} else {

								mHandler.sendEmptyMessage(HANDLER_SEARCH_DEVICE_FOUND);
							}


						}	
					}
					scanner.stop();
					mHandler.obtainMessage(HANDLER_SCAN_STATUS_CHANGE, 0, 0).sendToTarget();


				}
			}).start();

			return true;
		} else {

			// With the adapter off nothing starts; the callback hears Bluetooth is off and the
			// caller gets false.
			mHandler.obtainMessage(HANDLER_BT_STATUS_CHANGE, 0, 0).sendToTarget();
		}

		return false;

	}

	public BluetoothAdapter getBluetoothAdapter() {

		return bluetoothAdapter;
	}

	public boolean isBLEEnabled() {

		return bluetoothAdapter.isEnabled();

	}

	public boolean isBLESupport() {

		//detect BLE support
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	public boolean isScanning() {

		return scanner.isScanning();

	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi,
			byte[] scanRecord) {


		// A length above 16 hex characters means more than eight bytes. Characters 10 to 13 are
		// bytes 5 and 6 of the record.
		if(byteArrayToHexStr(scanRecord).length() > 16) {

			if(byteArrayToHexStr(scanRecord).substring(10, 12).equals("50") && byteArrayToHexStr(scanRecord).substring(12, 14).equals("44")) {

				if(device.getName() != null) {
					foundedDevice = device;
					foundedRSSI = rssi;
					foundedScanRecord = scanRecord;

					callback.onRealTimeBLeDeviceFilterFound(foundedDevice, foundedRSSI, foundedScanRecord);
					mHandler.sendEmptyMessage(HANDLER_SEARCH_DEVICE_FOUND);
				}

			}
		}

		// This check runs regardless of the one above, so a device that passes both gets
		// onRealTimeBLeDeviceFilterFound and then onRealTimeBLeDeviceFound. A device with no name
		// gets neither.
		if(device.getName() != null) {
			foundedDevice = device;
			foundedRSSI = rssi;
			foundedScanRecord = scanRecord;

			callback.onRealTimeBLeDeviceFound(foundedDevice, foundedRSSI, foundedScanRecord);
			mHandler.sendEmptyMessage(HANDLER_SEARCH_DEVICE_FOUND);
		}



	}

	public void setBluetoothAdapterEnable(boolean isEnable) {

		if(isEnable) {

			bluetoothAdapter.enable();
			new Thread(new Runnable() {

				@Override
				public void run() {

					// enable() only begins switching the adapter on, so this loop polls every 500
					// ms for up to 100 sleeps, about 50 seconds, and then reports the result once.
					int i = 0;
					do {

						try {
							Thread.sleep(500);
							i++;
						} catch (InterruptedException e) {

						}

					}while(!bluetoothAdapter.isEnabled() && i < 100);

					if(bluetoothAdapter.isEnabled()) {

						mHandler.obtainMessage(HANDLER_BT_STATUS_CHANGE, 1, 0).sendToTarget();

					} else {
						mHandler.obtainMessage(HANDLER_BT_STATUS_CHANGE, 0, 0).sendToTarget();
					}

				}
			}).start();

		} else {

			bluetoothAdapter.disable();
			mHandler.obtainMessage(HANDLER_BT_STATUS_CHANGE, 0, 0).sendToTarget();
		}
	}


	public void setScanPeriod(int scanPeriod) {

		SCAN_PERIOD = scanPeriod;
	}


	public void stopDiscover() {

		// A running discovery's timer thread still stops the scanner and posts scan status false
		// again when its sleep ends.
		scanner.stop();

		mHandler.obtainMessage(HANDLER_SCAN_STATUS_CHANGE, 0, 0).sendToTarget();
	}

}
