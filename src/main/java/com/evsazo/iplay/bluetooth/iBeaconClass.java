/*
 * Parses iBeacon fields from raw BLE advertisement bytes. fromScanData scans for the marker and
 * always returns a beacon object.
 */
package com.evsazo.iplay.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * 从BLE广播数据中解析iBeacon
 */
public class iBeaconClass {

	public static class iBeacon {
		public String proximityUuid;
		public int major;
		public int minor;
	}

	/**
	 * 在广播数据中找苹果厂商数据 4C 00 02 15,其后为16字节UUID、2字节major、2字节minor。
	 * 不是iBeacon时返回的对象proximityUuid为null。
	 */
	public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
		iBeacon beacon = new iBeacon();
		// i + 24 <= length keeps the 4 marker bytes and 20 payload bytes in range; a null array
		// skips the loop.
		for (int i = 0; scanData != null && i + 24 <= scanData.length; i++) {
			if (scanData[i] == 0x4c && scanData[i + 1] == 0x00 && scanData[i + 2] == 0x02 && scanData[i + 3] == 0x15) {
				StringBuilder uuid = new StringBuilder();
				for (int j = 0; j < 16; j++) {
					// Dashes before bytes 4, 6, 8 and 10 give 8-4-4-4-12 hex groups. The & 0xff
					// turns byte -85 into 171, which prints as ab.
					if (j == 4 || j == 6 || j == 8 || j == 10) {
						uuid.append('-');
					}
					uuid.append(String.format("%02x", scanData[i + 4 + j] & 0xff));
				}
				beacon.proximityUuid = uuid.toString();
				// Big-endian: the bytes 0x01 0x02 give 1 << 8 | 2 = 258.
				beacon.major = (scanData[i + 20] & 0xff) << 8 | (scanData[i + 21] & 0xff);
				beacon.minor = (scanData[i + 22] & 0xff) << 8 | (scanData[i + 23] & 0xff);
				break;
			}
		}
		return beacon;
	}
}
