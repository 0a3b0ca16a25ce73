package app.media.fetch;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.resources.AppUtils;
import app.transfer.TransferManager;
import com.example.transferdatamodel.models.CategoryData;
import com.example.transferdatamodel.models.FoldersData;
import com.galrifen.elnotia.R;
import com.evdadex.share.models.FileData;
import com.evdadex.share.models.TransferDataHistory;
import com.evdadex.share.models.TransferFileData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareUtils {


	/**
	 * Resolved once, when the class loads, and reused by getAppDir.
	 */
	public static final String STORAGE_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * SimpleDateFormat is not thread-safe, so each method below locks on the instance it uses.
	 * DATE_FORMAT is shared by parseShortDate and formatDate.
	 */
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Hours wrap at 24 and days are dropped. For example, 90061001 ms is 25 h 1 min 1 s 1 ms,
	 * giving hour 25 % 24 = 1 and "01:01:01:001".
	 */
	public static String formatMillis(long time){
        long num = 1000;
        return String.format("%02d:%02d:%02d:%03d", time / 3600000 % 24, time / 60000 % 60, time / num % 60, time % num);
    }

	/**
	 * Returns null when no drawable is found for the id. The bitmap is sized to the drawable's
	 * intrinsic size, and Bitmap.createBitmap throws for drawables that report no intrinsic size
	 * (-1).
	 */
	public static Bitmap drawableToBitmap(Context context, int id){
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable == null){
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

	/**
	 * Shows days only when at least one full day has passed, and hours only when nonzero. For
	 * example, 90061001 ms gives days 1, hour 1, minute 1, second 1, so the result is "1" plus the
	 * days_symbol string plus " 01:01:01". 61000 ms gives "01:01".
	 */
	public static String formatDurationWithDays(Context context, long time) {
		long millis = time % 1000;
		int second = (int) (time / 1000 % 60);
		int minute = (int) (time / 60000 % 60);
		int hour = (int) (time / 3600000 % 24);
		int days = (int) (time / 86400000);
		if (days > 0)
			return days + context.getString(R.string.days_symbol) + " " + twoDigits(hour) + ":"
					+ twoDigits(minute) + ":" + twoDigits(second);
		if (hour > 0) {
			return  twoDigits(hour)
					+ ":" + twoDigits(minute) + ":" + twoDigits(second);
		}
		return twoDigits(minute) + ":" + twoDigits(second);
	}

	/**
	 * The thresholds are about 0.1 GiB and 0.1 MiB, so a value moves to the larger unit from about
	 * 0.1 upward. For example, 200000 is above 104857, so it shows as 200000 / 1048576 ≈ 0.19 in
	 * the size_mb format.
	 */
	public static String formatFileSize(Context context, long l) {
		if (l > 107374182) {
			return context
					.getString(R.string.size_gb, Float.valueOf(((float) l) / 1024.0F / 1024.0F / 1024.0F));
		}
		if (l > 104857) {
			return context.getString(R.string.size_mb, Float.valueOf(((float) l) / 1024.0F / 1024.0F));
		}
		return context.getString(R.string.size_kb, Float.valueOf(((float) l) / 1024.0F));
	}

	/**
	 * Shared integer constants: MAX_RETRY equals BUFFER_SIZE (1024) and BUFFER_TOTAL is four times
	 * that (4096).
	 */
	public interface Limits {
		Integer BUFFER_SIZE = Integer.valueOf(1024);
		Integer ERROR_CODE = Integer.valueOf(-3);
		Integer MAX_RETRY = Integer.valueOf(BUFFER_SIZE.intValue());
		Integer BUFFER_TOTAL = Integer.valueOf(MAX_RETRY.intValue() * 4);
		/** Length of one record of the iOS-compatible protocol (app.transfer2). */
		Integer META_BUFFER_SIZE = Integer.valueOf(BUFFER_SIZE.intValue());
	}
	/**
	 * Pads to at least two digits; 7 gives "07", and 123 stays "123".
	 */
	public static String twoDigits(int i){
        return String.format("%02d", i);
    }
	
        /**
         * Builds the named folder under the storage root and creates any missing parents. The File
         * is returned whether or not mkdirs succeeded.
         */
        public static File getAppDir(String dirName){
		File externalStorageDirectory = new File(STORAGE_ROOT + File.separator + "Smart Switch" + File.separator + dirName);
		if (!externalStorageDirectory.exists()){
			externalStorageDirectory.mkdirs();
		}
		return externalStorageDirectory;
	}
	
	/**
	 * Runs a single logging call on its own thread so the caller does not wait. The Context is
	 * held weakly, so the thread does not keep it alive, and nothing is logged once it has been
	 * collected.
	 */
	public static class IpDetectThread extends Thread {
		
		public final String key;
		public final String serviceName;
		public final WeakReference<Context> context;
		public final String value;
		
		public IpDetectThread(WeakReference<Context> context, String serviceName, String key, String value) {
			this.context = context;
			this.serviceName = serviceName;
			this.key = key;
			this.value = value;		
		}
		
		@Override
		public void run(){
			super.run();
			if (context != null && context.get() != null) {
				AppUtils.logEvent(context.get(), serviceName, key, value);
			}
		}
	}

	public static String getHotspotIp(Context context) throws SocketException {
		// A run of two devices on one machine names the address here (e.g. 127.0.0.1), so no
		// interface of the machine is read.
		String hotspotIp = System.getProperty("share.hotspot.ip");
		if (hotspotIp != null) {
			return hotspotIp;
		}

		// The current Wi-Fi client address, fetched without the hotspot check, is the one skipped
		// below; it is null when there is no client connection.
		WifiApManager wifiApManager = new WifiApManager(context);
		String hostIP = getWifiIp(context, wifiApManager, false);

		Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
		while (en.hasMoreElements()) {

			NetworkInterface intf = en.nextElement();
			// Only interfaces that are up, physical, not loopback and not point-to-point go on to
			// the name check.
			if (intf.isLoopback()
					|| intf.isVirtual()
					|| !intf.isUp()
					|| intf.isPointToPoint()
					) {
				continue;
			}

			// One logging thread starts for every interface that passes the filter, before the
			// name check, so interfaces that yield no address are logged too.
			IpDetectThread ipDetectThread = new IpDetectThread(new WeakReference<>(context), "IPDetectService", "Device_IP", intf.toString());
			ipDetectThread.start();

			// check all addresses for IPv4 that isn't current wifi IP, hence on hotspot
			if ((intf.toString().contains("wlan0")||intf.toString().contains("swlan0")
					||intf.toString().contains("ap0") || intf.toString().contains("wlan1")))  {
				final Enumeration<InetAddress> addrs = intf.getInetAddresses();
				while (addrs.hasMoreElements()) {
					final InetAddress addr = addrs.nextElement();
					if (hostIP==null || !hostIP.equals(addr.getHostAddress()))

						if (addr.getAddress().length == 4) {
							// Returns on the first match, so when several interfaces qualify,
							// enumeration order decides which address wins.
							return addr.getHostAddress();
						}
				}
			}
		}
		// Reached when no qualifying interface holds an IPv4 address other than the client
		// address.
		return null;
	}
	/**
	 * Turns a packed int into dotted form, low byte first. For example, 0x0101A8C0 gives
	 * 192.168.1.1.
	 */
	public static String intToIp(int i){
		StringBuilder buf = new StringBuilder();
		buf.append(i & 0xFF).append(".").
		append((i >> 8) & 0xFF).append(".").
		append((i >> 16) & 0xFF).append(".").
		append((i >> 24) & 0xFF);
		Log.d("Utils", "got ip: " + buf.toString());
		return buf.toString();
	}

	/**
	 * Returns null for text that does not match dd-MM-yyyy.
	 */
	public static Date parseShortDate(String text){
		try{
			synchronized (DATE_FORMAT) {
				return DATE_FORMAT.parse(text);
			}
		}
		catch (ParseException e){
			e.printStackTrace();
			return null;
		}
	}

	public static String formatDateTime(Date date) {
	   synchronized (DATE_TIME_FORMAT) {
		   return DATE_TIME_FORMAT.format(date);
	   }
	
	}

	public static String formatDate(Date date) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	/**
	 * Picks the profile picture from the "user.imagepath" preference, which defaults to "NA". A
	 * one-character value selects a bundled drawable by name. Any longer value loads the first
	 * stored blob from profilepic.db; the preference value itself is not used as a lookup key.
	 * Empty, "NA", no row, or a blob that does not decode all fall back to the icon 1 drawable.
	 */
	public static Bitmap getUserProfileBitmap(Context appContext) {
		String path = DeviceInfoProvider.getInstance(appContext).prefs.getString("user.imagepath", "NA");
		Bitmap bm = null;
		if (!path.equals("")  && !path.equals("NA"))
		{
			if(path.length()<=1) {
				int imageId = appContext.getResources().getIdentifier("share_user_icon_" + path, "drawable", appContext.getPackageName());
				return drawableToBitmap(appContext, imageId);
			}
			ProfilePicDbHelper profilePicDbHelper = new ProfilePicDbHelper(appContext);
			SQLiteDatabase sqLiteDatabase = profilePicDbHelper.getReadableDatabase();
			Cursor cursor = sqLiteDatabase.query("profilepic",new String[]{"pic"},null,null,null,null,null);
			if(cursor.moveToFirst()) {
				byte[] picarray = cursor.getBlob(0);
					// The blob is already copied into picarray, so the cursor can close before
					// decoding.
					cursor.close();
					bm = BitmapFactory.decodeByteArray(picarray,0,picarray.length);
			}
			else {
				if(!cursor.isClosed()){
					cursor.close();
				}
			}
			profilePicDbHelper.close();
			if(bm!=null){
				return bm;
			}
		}
		
		int imageId = appContext.getResources().getIdentifier("share_user_icon_1", "drawable", appContext.getPackageName());
		return drawableToBitmap(appContext, imageId);
	}


	/**
	 * Q is API level 29.
	 */
	public static boolean isAndroidQOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/**
	 * Returns the dotted IPv4 address this device got over Wi-Fi, or null at any step that fails.
	 * Being static synchronized, it locks on ShareUtils.class, so concurrent callers run one at a
	 * time.
	 */
	public static synchronized String getWifiIp(Context context, WifiApManager wifiApManager, boolean checkIsHotspot) {
		WifiInfo wifiInfo;

		android.net.NetworkInfo mWifi = null;

		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE );

		if (connManager == null) {
			return null;
		}

		Network[] networks = connManager.getAllNetworks();

		// Takes the first network of TYPE_WIFI; any later Wi-Fi networks are ignored.
		for (Network network : networks) {
			NetworkInfo networkInfo = connManager.getNetworkInfo(network);
			if (networkInfo != null) {
				Log.d("Utils", "Hello Utils.isConnectedToHotSpot " + networkInfo.getTypeName());
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					mWifi = networkInfo;
					break;
				}
			}
		}

		if (mWifi == null) {
			return null;
		}
		if (mWifi.getType() != ConnectivityManager.TYPE_WIFI) {
			Log.d("Utils", "Hello Utils.isConnectedToHotSpot not TYPE_WIFI ");
			return null;
		}

		// An unavailable, disconnected or disconnecting network, or one that is not connected or
		// connecting, ends with null.
		if (!mWifi.isAvailable() || mWifi.getState() == NetworkInfo.State.DISCONNECTED || mWifi.getState() == NetworkInfo.State.DISCONNECTING || !mWifi.isConnectedOrConnecting()) {
			Log.d("Utils", "Hello WIFI not connected ");
			return null;
		} else {
			String extraInfo = mWifi.getExtraInfo();
			Log.d("Utils", "Hello WIFI connected");
			if (wifiApManager == null) {
				return null;
			}
			wifiInfo = wifiApManager.getConnectionInfo();

			if (wifiInfo == null) {
				Log.d("Utils", "Hello Utils.isConnectedToHotSpot null WifiInfo ");
				return null;
			}
			NetworkInfo.DetailedState detailedStateOf = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
			Log.d("Utils", "Hello Utils.isConnectedToHotSpot " + detailedStateOf + " " + wifiInfo.getSSID());
			// The supplicant state must map to CONNECTED or OBTAINING_IPADDR; any other state
			// falls through to null.
			if (detailedStateOf == NetworkInfo.DetailedState.CONNECTED || detailedStateOf == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
				String ssid = wifiInfo.getSSID();
				String bssid = wifiInfo.getBSSID();
				// A null SSID falls back to the BSSID for the hotspot test.
				if (ssid == null) {
					ssid = bssid;
				}

				// With checkIsHotspot false, any connected Wi-Fi qualifies. With true, either the
				// SSID or the network's extra info must pass isAppHotspot.
				if (wifiApManager.isAppHotspot(ssid) || wifiApManager.isAppHotspot(extraInfo) || !checkIsHotspot) {
					int iP = wifiApManager.wifiManager.getDhcpInfo().ipAddress;
					// A DHCP address of 0 means none has been assigned yet, so the method falls
					// through to null.
					if (iP != 0) {
						return intToIp(iP);
					}
				}
			}

			Log.d("Utils", "Hello Utils.updateNetworkSettings not connected ");
			return null;
		}

	}

	/**
	 * Returns true only if the first TYPE_MOBILE network found reports itself connected; it is
	 * false when there is none.
	 */
	public static boolean isMobileConnected(Context context) {

		android.net.NetworkInfo mobile = null;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE );

		Network[] networks = connManager.getAllNetworks();

		for (Network network : networks) {
			NetworkInfo networkInfo = connManager.getNetworkInfo(network);
			if (networkInfo != null) {
				if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					mobile = networkInfo;
					break;
				}
			}
		}

		return mobile != null && mobile.isConnected();
	}

	/**
	 * Builds a history entry on AsyncTask's thread pool and returns at once. The entry is keyed by
	 * the current timestamp, holds one transfer record with sender and receiver names, the file
	 * list and the category map, and is handed to AppUtils.setDeviceTransferObjectList.
	 */
	public static void saveTransferHistory(Context context, final boolean isSend, final String deviceName, final String profilePicPath, final long totalTime, final List<String> fileList, final HashMap<String, CategoryData> sendDataMap, final int fileSize) {
        new AsyncTask(){		
          
			@Override
			public Object doInBackground(Object[] params){
				// executeOnExecutor below passes a Context[], so this cast holds.
				Context taskContext = ((Context[]) params)[0];
				String ownDeviceName = DeviceInfoProvider.getInstance(taskContext).getDeviceName();
				// isSend decides roles: this device is the sender when sending and the receiver
				// otherwise.
				String senderName = isSend ? ownDeviceName : deviceName;
				String receiverName = isSend ? deviceName : ownDeviceName;
				// This string, at one-second resolution, is both the history's last transfer date
				// and the map key the record is filed under.
				String formatDateTime = formatDateTime(Calendar.getInstance().getTime());

				TransferDataHistory transferDataHistory = new TransferDataHistory();
				// A null deviceName is stored on the history as the fixed literal below, while the
				// per-transfer record further down keeps null.
				if (deviceName == null) {
					transferDataHistory.setDeviceName("IOS");
				} else {
					transferDataHistory.setDeviceName(deviceName);
				}
				transferDataHistory.setProfilePicPath(profilePicPath);
				transferDataHistory.setLastTransferDate(formatDateTime);
				Log.d("Prefs", "Test getDeviceTransferInfoList Saved111..." + transferDataHistory.getListMap());
				ArrayList<TransferFileData> arrayList = null;
				Map<String, ArrayList<TransferFileData>> mapList = transferDataHistory.getListMap();
				if (mapList == null) {
					mapList = new HashMap<String, ArrayList<TransferFileData>>();
				} else {
					arrayList = mapList.get(formatDateTime);
				}
				if (arrayList == null) {
					arrayList = new ArrayList<>();
				}
				TransferFileData transferFileData = new TransferFileData();
				transferFileData.setFilePathList(fileList);
				transferFileData.setTransferFilesSize(totalTime);
				transferFileData.setTransferDate(formatDateTime);

				transferFileData.setSenderName(senderName);
				transferFileData.setReceiverName(receiverName);
				transferFileData.setOtherDeviceProfilePicPath(profilePicPath);

				transferFileData.setFileSize(fileSize);
				transferFileData.setSendDataMap(sendDataMap);
				transferFileData.setImportData(false);

				// 1 = sent, 2 = received
				if (isSend) {
					transferFileData.setShareType(1);
				} else {
					transferFileData.setShareType(2);
				}
				transferFileData.setDeviceName(deviceName);
				// Inserting at index 0 puts the newest record first in the list under this
				// timestamp.
				arrayList.add(0, transferFileData);
				mapList.put(formatDateTime, arrayList);
				transferDataHistory.setListMap(mapList);

				if (transferDataHistory.getLastTransferDate() != null) {
					TransferManager.INSTANCE.appContext = taskContext;
					AppUtils.setDeviceTransferObjectList(taskContext, transferDataHistory,formatDateTime);
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
			
            
    }
	
	/**
	 * Writes the list with Java serialization into the ".Profiles" app folder under fileName and
	 * returns that File, or null after any exception.
	 */
	public static File writeObjectToFile(ArrayList<FileData> selectedFileArrayList, String fileName) {
		try {
			File file = new File(getAppDir(".Profiles"), fileName);
			if (file.exists()) {
				// The old file is removed first, so it is already gone if the write below fails.
				file.delete();
			}
			try (FileOutputStream fileOutputStream = new FileOutputStream(file);
				 ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream)) {
				// Every FileData in the list must be Serializable, or writeObject throws and the
				// method returns null.
				objectOutputStream.writeObject(selectedFileArrayList);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    public static void startTransferTask(Context context, boolean isSend, final String deviceName, CategoryData categoryData, FoldersData foldersData, com.example.transferdatamodel.models.FileData fileData, long size, final HashMap<String, CategoryData> afterSortCategoryData, final ArrayList<FileData> selectedItems, final String targetName) {
        // Hands all arguments to a PauseDataTask on AsyncTask's thread pool, with the Context as
        // its single parameter, and returns at once.
        new PauseDataTask(afterSortCategoryData, categoryData, foldersData, fileData, targetName, isSend, deviceName, size, selectedItems).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Context[]{context});
    }

    /**
     * An instance method. When the model string starts with the manufacturer (case-sensitive),
     * only the capitalized model is returned. Otherwise the result is "Manufacturer Model (Android
     * release)"; for example, "maker", "X1", "13" gives "Maker X1 (Android 13)".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String release = Build.VERSION.RELEASE;
        if (release.length() == 2) {
            release = release.substring(0, 2);
        }
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer + " " + model + " (Android " + release + ")");
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives
     * "".
     */
    public String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char charAt = text.charAt(0);
        if (Character.isUpperCase(charAt)) {
            return text;
        }
        return Character.toUpperCase(charAt) + text.substring(1);
    }


}
