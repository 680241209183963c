package com.fendatro.corelib.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The serial (SPP) Bluetooth link to the fingerprint reader and its streams.
 */
public class BluetoothComm {

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothSocket socket;
	public static OutputStream mosOut;
	public static InputStream misIn;

	/**
	 * Opens the link to the device, closing any earlier one. Blocks, so call it off the UI thread.
	 */
	public static synchronized void connect(BluetoothDevice device) throws IOException {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// the old link is dropped either way
			}
			socket = null;
		}
		BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
		try {
			newSocket.connect();
			misIn = newSocket.getInputStream();
			mosOut = newSocket.getOutputStream();
		} catch (IOException e) {
			try {
				newSocket.close();
			} catch (IOException closeError) {
				// the failed link is dropped either way
			}
			throw e;
		}
		socket = newSocket;
	}

	public static synchronized boolean isConnected() {
		return socket != null && socket.isConnected();
	}
}
