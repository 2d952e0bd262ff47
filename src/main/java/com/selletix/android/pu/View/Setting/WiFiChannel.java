/*
 * Reads, changes and saves the Wi-Fi channel of an access point over Telnet, and can also join a
 * WPA network. Each public channel operation starts an AsyncTask whose background thread opens a
 * new session through the inner Telnet helper. That task waits for the ">" prompt, enters the
 * "Config" then "Access Point" menus, sends its command, and closes the session in a finally
 * block. The shared channels map converts between the caller's 0-based index and a channel number.
 * Listener callbacks run on the background thread.
 */
package com.selletix.android.pu.View.Setting;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import com.selletix.android.pu.Base.BaseApplication;
import com.selletix.android.pu.Utils.Helper.Log.LogUtils;
import com.selletix.android.pu.Utils.Helper.SPUtil;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.net.telnet.TelnetClient;

public class WiFiChannel {

	// Maps a 1-based selection index to the access point's Wi-Fi channel number
	private HashMap<Integer, Integer> channels = new HashMap<Integer, Integer>();

	/**
	 * Keys under which SPUtil stores the Telnet address and port read by accessPointIP and
	 * accessPointPort.
	 */
	public static final String kPUWiFiChannelTelnetIPKey = "kPUWiFiChannelTelnetIPKey";
	public static final String kPUWiFiChannelTelnetPortKey = "kPUWiFiChannelTelnetPortKey";

	// Address and Telnet port of the probe's access point.
	public static String accessPointIP() {
		return SPUtil.getString(kPUWiFiChannelTelnetIPKey, "192.168.0.1");
	}

	public static int accessPointPort() {
		return SPUtil.getInt(kPUWiFiChannelTelnetPortKey, 23);
	}

	/**
	 * Returns the map's live key view, which holds 1 through 9 after construction; its size is the
	 * number of selectable channels.
	 */
	public Set<Integer> channelsSet() {
		return channels.keySet();
	}

	public interface OnWiFiChannelGetLestener {
		void onSuccess(int channel);

		void onFail();
	}

	public interface OnWiFiChannelSetListener {
		void onSuccess();

		void onFail();
	}

	/**
	 * Keys 1 to 5 hold channels 165 down to 149 in steps of 4, and keys 6 to 9 hold 48 down to 36.
	 * For example, key 6 maps to channel 48.
	 */
	public WiFiChannel(Context context) {
		channels.put(1, 165);
		channels.put(2, 161);
		channels.put(3, 157);
		channels.put(4, 153);

		channels.put(5, 149);
		channels.put(6, 48);
		channels.put(7, 44);
		channels.put(8, 40);
		channels.put(9, 36);

	}

	/**
	 * Builds a WPA-PSK profile that allows both TKIP and CCMP, adds it, then switches to the first
	 * configured network with the same quoted SSID. It returns true even when no configured
	 * network matches, and false only when an exception is thrown.
	 */
	public static boolean ConnectToNetworkWPA(String networkSSID, String password) {
		try {
			WifiConfiguration conf = new WifiConfiguration();
			conf.SSID = "\"" + networkSSID + "\"";
			conf.preSharedKey = "\"" + password + "\"";
			conf.status = WifiConfiguration.Status.ENABLED;
			conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
			conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			conf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			WifiManager wifiManager = (WifiManager) BaseApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
			wifiManager.addNetwork(conf);
			List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
			for (WifiConfiguration i : list) {
				// Configured SSIDs are compared in their quoted form, matching how conf.SSID was
				// built above.
				if (i.SSID != null && i.SSID.equals("\"" + networkSSID + "\"")) {
					wifiManager.disconnect();
					wifiManager.enableNetwork(i.networkId, true);
					wifiManager.reconnect();
					return true;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void saveCurrentWiFiChannel() {
		new RunTelnetSaveChannel().execute();
	}

	/**
	 * Walks the menu with Config and Access Point, sends write, then sends exit twice to back out
	 * of both menus. Any failed write or read ends the task with no callback, so callers get no
	 * outcome from saveCurrentWiFiChannel.
	 */
	private class RunTelnetSaveChannel extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			LogUtils.d("WiFiChannel", "SaveChannel");
			Telnet telnet = new Telnet();
			if (!telnet.connect(accessPointIP())) {
				return null;
			}
			String buffer = null;
			try {
			buffer = telnet.readUntil(">");
			if (buffer == null){
				return null;
			}
			LogUtils.d("WiFiChannel", "SaveChannel|" + buffer);

			if (!telnet.wirte("Config")) {
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				return null;
			}
			LogUtils.d("WiFiChannel", "SaveChannel|" + buffer);

			if (!telnet.wirte("Access Point")) {
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				return null;
			}
			LogUtils.d("WiFiChannel", "SaveChannel|" + buffer);

			if (!telnet.wirte("write")) {
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				return null;
			}
			LogUtils.d("WiFiChannel", "SaveChannel|" + buffer);

			if (!telnet.wirte("exit")) {
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				return null;
			}
			LogUtils.d("WiFiChannel", "SaveChannel|" + buffer);

			if (!telnet.wirte("exit")) {
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				return null;
			}
			LogUtils.d("WiFiChannel", "SaveChannel|" + buffer);

			} finally {
				// Runs on every early return as well, so the socket is closed whichever step
				// fails.
				telnet.disconnect();
			}

			LogUtils.d("WiFiChannel", "SaveChannel end");
			return null;
		}
	}


	public void getWiFiChannel(OnWiFiChannelGetLestener listener) {
		new RunTelnetGetChannel(listener).execute();
	}

	/**
	 * After each command it reads up to the next ">" prompt, and any failed step calls onFail. On
	 * success, buffer ends up holding the output of the Show command, which is parsed once the
	 * session has closed.
	 */
	private class RunTelnetGetChannel extends AsyncTask<Void, Void, Void> {
		private OnWiFiChannelGetLestener listener;

		public RunTelnetGetChannel(OnWiFiChannelGetLestener listener) {
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Telnet telnet = new Telnet();
			if (!telnet.connect(accessPointIP())) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			String buffer = null;
			try {
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			if (!telnet.wirte("Config")) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			if (!telnet.wirte("Access Point")) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			if (!telnet.wirte("Show")) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			} finally {
				telnet.disconnect();
			}

			// Find the "Channel: <n>" line in the access point settings
			String[] lines = buffer.split("\n");
			for (String line : lines) {
				if (line.contains("Channel")) {
					// Takes the text after the first colon and strips spaces and carriage returns.
					// For example, "Channel: 149\r" becomes "149", which parses to 149. A
					// "Channel" line with a non-numeric value is skipped.
					String substring = line.substring(line.indexOf(":") + 1);
					String result = substring.replace(" ", "").replace("\r", "");
					int channel;
					try {
						channel = Integer.parseInt(result);
					} catch (NumberFormatException e) {
						continue;
					}

					LogUtils.d("WiFiChannel", "WiFiChannel|" + result);

					// Reverse lookup from channel number to key. Channel 149 matches key 5 and is
					// reported as index 4. A channel that is not in the map falls through to the
					// remaining lines and finally to onFail.
					for (Integer key : channels.keySet()) {
						if (channel == channels.get(key)) {
							Integer value = key - 1;
							LogUtils.d("WiFiChannel", "WiFiChannel|" + value.toString());
							if (listener != null)
								listener.onSuccess(value);
							return null;
						}
					}
				}
			}

			if (listener != null)
				listener.onFail();

			return null;
		}
	}

	public void setWiFiChannel(int channel_index, OnWiFiChannelSetListener listener) {
		// Converts the 0-based index to a map key, so index 0 becomes key 1, which is channel 165.
		new RunTelnetSetChannel(channel_index+1, listener).execute();
	}

	private class RunTelnetSetChannel extends AsyncTask<Void, Void, Void> {
		private int channel_index;
		private OnWiFiChannelSetListener listener;

		public RunTelnetSetChannel(int channel_index, OnWiFiChannelSetListener listener) {
			this.channel_index = channel_index;
			this.listener = listener;
		}

		@Override
		protected Void doInBackground(Void... params) {
			Integer channel = channels.get(channel_index);
			// An index with no entry falls back to 165. For example, index 9 gives key 10, which
			// has no entry, so the command becomes "Channel 165".
			channel = channel == null ? 165 : channel;
			String cmd = "Channel " + channel;

			LogUtils.d("WiFiChannel", "setWiFiChannel:" + channel_index + " == " + cmd);

			Telnet telnet = new Telnet();
			if (!telnet.connect(accessPointIP())) {
				if (listener != null)
					listener.onFail();
				return null;
			}

			String buffer = null;
			try {
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			LogUtils.d("WiFiChannel", "WiFiChannel|" + buffer);
			if (!telnet.wirte("Config")) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			LogUtils.d("WiFiChannel", "WiFiChannel|" + buffer);
			if (!telnet.wirte("Access Point")) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			LogUtils.d("WiFiChannel", "WiFiChannel|" + buffer);

			if (!telnet.wirte(cmd)) {
				if (listener != null)
					listener.onFail();
				return null;
			}
			buffer = telnet.readUntil(">");
			if (buffer == null){
				if (listener != null)
					listener.onFail();
				return null;
			}
			LogUtils.d("WiFiChannel", "WiFiChannel|" + buffer);
			} finally {
				telnet.disconnect();
			}

			LogUtils.d("WiFiChannel", "setWiFiChannel end");

			// Success means only that the prompt came back after the Channel command; the text of
			// the reply is not checked.
			if (listener != null)
				listener.onSuccess();

			return null;
		}
	}

	/**
	 * Wraps one TelnetClient connection. connect must succeed before wirte or readUntil, because
	 * the streams stay null until then.
	 */
	private class Telnet {
		private TelnetClient telnetClient;
		private InputStream in;
		private PrintStream printStream;

		public Telnet() {
			telnetClient = new TelnetClient();
		}

		/**
		 * The port is read from preferences on every connect, so a new port setting applies to the
		 * next task.
		 */
		public boolean connect(String server_address) {
			try {
				// Connects on the access point's Telnet port, 23 unless set.
				telnetClient.connect(server_address, accessPointPort());
				printStream = new PrintStream(telnetClient.getOutputStream());
				in = telnetClient.getInputStream();
				return true;
			} catch (Exception e) {
				LogUtils.d("WiFiChannel", "connect Exception" + e.toString());
				return false;
			}
		}

		/**
		 * Closes the input and output streams and then the client. Exceptions are logged and
		 * swallowed, so this is safe to call from finally.
		 */
		public void disconnect() {
			try {
				if (in != null)
					in.close();
				if (printStream != null)
					printStream.close();
				if (telnetClient != null)
					telnetClient.disconnect();
			} catch (Exception e) {
				LogUtils.d("WiFiChannel", "disconnect Exception :" + e.toString());
			}
		}

		public boolean wirte(String value) {
			try {
				LogUtils.d("WiFiChannel", "wirte  :" + value);
				// println adds the line separator that ends the command for the remote shell.
				printStream.println(value);
				printStream.flush();
				return true;
			} catch (Exception e) {
				LogUtils.d("WiFiChannel", "wirte Exception :" + e.toString());
				return false;
			}
		}

		// Reads until the pattern is seen; gives up with "" after 10000 chars, null on error
		public String readUntil(String pattern) {
			try {
				// The full endsWith check runs only when the latest character equals the pattern's
				// last character, which avoids building a string for every character read.
				char lastChar = pattern.charAt(pattern.length() - 1);
				StringBuffer sb = new StringBuffer();
				char ch = (char) in.read();
				for (int i = 0; i < 10000; i++) {
					sb.append(ch);
					if (ch == lastChar) {
						if (sb.toString().endsWith(pattern)) {
							return (sb.toString());
						}
					}
					ch = (char) in.read();
				}
				return "";
			} catch (Exception e) {
				return null;
			}
		}

	}

}
