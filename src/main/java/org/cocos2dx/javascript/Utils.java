/*
 * Static helpers called by the other bridge classes and by the script layer, all reaching Android
 * through the AppActivity.app static. They cover app and device info (version, package, channel,
 * language), device identifiers with layered fallbacks, files under external storage, clipboard,
 * toasts, vibration and opening URLs. UI work is posted to the UI thread, and emitJs posts script
 * calls to the GL thread. The other methods run on the calling thread.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Utils {

    public static int REQUEST_READ_PHONE_STATE = 1;

    /**
     * Decodes the image at picName, writes it as a PNG into DCIM/Camera under the same file name,
     * then registers it with the gallery.
     */
    public static void savePicGallery(String picName){
        String sdCard = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        Bitmap bmp = BitmapFactory.decodeFile(picName);
        FileOutputStream fos = null;
        File pic = null;
        String picFile = null;
        try {
            String[] spl = picName.split("/");
            // The file name is the last path segment, e.g. "/data/files/shot.png" gives
            // "shot.png".
            String filename = spl[spl.length-1];
            pic = new File(sdCard,filename);
            picFile = pic.toString();
            fos = new FileOutputStream(pic);
            // PNG is lossless, so the quality value 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when compressing throws.
            try {
                if (fos != null) {
                    Log.e("wenzhang","savePicGallery3");
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Also inserts the decoded bitmap into MediaStore, using the saved file path as its title.
        MediaStore.Images.Media.insertImage(AppActivity.getContext().getContentResolver(), bmp, picFile, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        //最后通知图库更新
        intent.setData(Uri.fromFile(pic));
        // The scan broadcast makes the gallery index the file written under DCIM.
        AppActivity.getContext().sendBroadcast(intent);
        Log.e("wenzhang","savePicGallery4");
    }

    public static void openUrl(final String url) {
        // Starting an activity must happen on the UI thread, so the work is posted there and the
        // method returns immediately.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                Log.e("ad", "__NgadCall : " + url);
                // The chooser, titled "please choose a browser", is always shown, even when a
                // default handler exists.
                AppActivity.app.startActivity(Intent.createChooser(intent, "请选择浏览器"));
            }
        });
    }

    public static String getSystmLanguage() {
        // Returns only the language code, e.g. "en" for an English-US locale, without the region.
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPackageName() {
        try {
            // Yields the app's own package name from its PackageInfo; on any failure the method
            // returns null.
            PackageInfo pi = AppActivity.app.getPackageManager().getPackageInfo(AppActivity.app.getPackageName(), 0);
            return pi.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void vibrate(int ms) {
        Vibrator vb = (Vibrator) AppActivity.app.getSystemService(Context.VIBRATOR_SERVICE);
        // ms is the vibration length in milliseconds.
        vb.vibrate(ms);
    }

    /**
     * Evaluates method(args) on the GL thread. args is pasted in as raw script text, so strings
     * must carry their own quotes. Empty args give a call with no arguments, e.g.
     * FaceBook._onCancel().
     */
    public static void emitJs(final String method, final String args) {
        AppActivity.app.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.e("naga",method + "(" + args + ")");
                Cocos2dxJavascriptJavaBridge.evalString(method + "(" + args + ")");
            }
        });
    }

    public static String getVersion() {
        PackageManager manager = AppActivity.app.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(AppActivity.app.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Callers get the literal "Version Error" instead of a version name when the lookup
            // fails.
            return "Version Error";
        }
    }

    /**
     * Without READ_PHONE_STATE this returns the pseudo ID at once. Otherwise it prefers the
     * telephony device ID ("i_"), then the slot-0 device ID ("m_", tried only on API 23+ when the
     * first is null), then ANDROID_ID ("a_"), then the pseudo ID. The prefix records which source
     * produced the value.
     */
    public static String getUUID() {

        TelephonyManager tm = (TelephonyManager)AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(AppActivity.app, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("nagaLog","no permission");
            return getUniquePsuedoID();
        }
        final String tmDevice, androidId;
        String tmSerial;
        tmDevice = tm.getDeviceId();
        tmSerial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && tmDevice == null) {
            tmSerial = tm.getDeviceId(0);
        }
        androidId = Settings.System.getString(AppActivity.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceId;
        if (tmDevice != null) {
            deviceId = "i_" + tmDevice;
        } else if (tmSerial != null) {
            deviceId = "m_" + tmSerial;
        } else if (androidId != null) {
            deviceId = "a_" + androidId;
        } else {
            deviceId = getUniquePsuedoID();
        }
        return deviceId;
    }

    /**
     * Reads the IMEI of SIM slots 0 and 1 through the getImei(int) method found by reflection; if
     * that lookup or either call throws, it falls back to getDeviceId.
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        try {
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            //获取卡1信息
            String imei1 = (String) method.invoke(telephonyManager, 0);
            //获取卡2信息
            String imei2 = (String) method.invoke(telephonyManager, 1);

            if (TextUtils.isEmpty(imei2)) {
                imei = imei1;
            } else {
                if (!TextUtils.isEmpty(imei1)) {
                    // With both present, the lexicographically smaller one is returned, e.g. slots
                    // "b" and "a" give "a", so the result does not depend on which slot holds
                    // which card.
                    imei = imei1.compareTo(imei2) > 0 ? imei2 : imei1;
                } else {
                    // When only slot 1 reports a value, the result is "" rather than that value.
                    imei = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imei = telephonyManager.getDeviceId();
        }
        return imei;
    }

    /**
     * Without READ_PHONE_STATE this returns the pseudo ID; otherwise it derives a UUID string from
     * ANDROID_ID alone.
     */
    public static String getErrorUUID(){
        TelephonyManager tm = (TelephonyManager)AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(AppActivity.app, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e("nagaLog","no permission");
            return getUniquePsuedoID();
        }
        final String androidId;
        tm.getDeviceId();
        androidId = Settings.System.getString(AppActivity.app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both 64-bit halves are the same sign-extended hashCode, so a given ANDROID_ID always
        // maps to the same string.
        UUID deviceUuid = new UUID(androidId.hashCode(), androidId.hashCode());
        String deviceId = deviceUuid.toString();
        Log.e("nagaLog", deviceId);
        return deviceId;
    }

    public static void copyText(String text){
        ClipboardManager clip = (ClipboardManager) AppActivity.app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipdata = ClipData.newPlainText("Label", text);
        clip.setPrimaryClip(clipdata);
        Log.e("nagaLog","copy:" + text);
        // The toast text means "copied successfully".
        toast("复制成功");
    }

    /**
     * Return pseudo unique ID
     *
     * @return ID
     */
    public static String getUniquePsuedoID() {
        // Builds "35" plus thirteen digits, each the length mod 10 of one Build field, e.g. a
        // BOARD of length 7 adds "7". That string's hash becomes the UUID's high half.
        String devIdShort = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        try {
            // SERIAL is a static field, so get(null) reads it by reflection, and its hash becomes
            // the low half.
            String serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // Fixed low bits when the serial is unavailable
            return new UUID(devIdShort.hashCode(), -905839116).toString();
        }
    }

    public static void toast(final String hint){
        // Posted to the UI thread so the toast can be requested from the GL thread or any other.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppActivity.app,hint,Toast.LENGTH_SHORT).show();
            }
        });
    }

    static public String getSdCardPath(){
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * Creates path and any missing parents, then overwrites path/filename with content encoded in
     * the platform default charset; errors are printed, never thrown.
     */
    static public void writeFileToSdCard(final String path, final String filename, final String content) {

        try {
            File dir = new File(path);
            if(!dir.exists()){
                dir.mkdirs();
            }
            FileOutputStream fout = new FileOutputStream(path+"/"+filename);
            byte[] buffer = content.getBytes();

            try {
                fout.write(buffer);
            } finally {
                // Closing in finally releases the file even if the write fails.
                fout.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 从SD卡读取文件
     */
    static public String readFileFromSdCard(String fileName) throws IOException {
        // Any failure, including a missing file, is caught and yields "".
        String res = "";
        try{
            FileInputStream fin = new FileInputStream(fileName);
            try {
                // Reads the whole file into a buffer sized by available() and decodes it as UTF-8.
                byte[] bytes=new byte[fin.available()];
                fin.read(bytes);
                res=new String(bytes,"UTF-8");
            } finally {
                fin.close();
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
        return res;
    }

    static public String getDeviceId() {
        // Returns "" unless the phone-state permission check passes.
        if(checkStatePermission()) {
            TelephonyManager telephonyManager = (TelephonyManager) AppActivity.app.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        }
        return "";
    }

    static public boolean checkStatePermission(){
        // Below API 23 this returns false without checking, so getDeviceId yields "" on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkPermission = PermissionChecker.checkSelfPermission(AppActivity.app, Manifest.permission.READ_PHONE_STATE);

            return checkPermission == PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    // 通过 WifiInfo 获取 Mac 地址
    public static String getLocalMac() {
        WifiManager wifiManager = (WifiManager) AppActivity.app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (null != wifiInfo) {
            String mac = wifiInfo.getMacAddress();
            Log.d("mac","mac:"+mac);
            // Newer Android versions report this fixed placeholder instead of the real address, so
            // the interface list is tried; the placeholder is kept if that gives "".
            if (null != mac && TextUtils.equals(mac, "02:00:00:00:00:00")) {
                String tempMac = Utils.getMacAddress();
                Log.d("mac","temp:"+tempMac);
                if (!TextUtils.isEmpty(tempMac)) {
                    mac = tempMac;
                }
            }
            return mac;
        } else {
            return "";
        }
    }

    /**
     * Scans all network interfaces and returns the hardware address of the one named wlan0, or ""
     * when none matches or listing fails.
     */
    public static String getMacAddress() {
        try {
            Enumeration<NetworkInterface> all = NetworkInterface.getNetworkInterfaces();
            while (all.hasMoreElements()) {
                NetworkInterface networkInterface = all.nextElement();
                byte[] macBytes = networkInterface.getHardwareAddress();
                if (macBytes == null || macBytes.length == 0) {
                    continue;
                }

                StringBuilder sb = new StringBuilder();
                for (byte b: macBytes) {
                    // Each byte becomes two upper-case hex digits and a colon; negative bytes
                    // print as unsigned, e.g. (byte)0xA4 gives "A4:".
                    sb.append(String.format("%02X:", b));
                }
                if (sb.length() > 0) {
                    // Drops the trailing colon, so bytes 0A 1B give "0A:1B".
                    sb.deleteCharAt(sb.length() - 1);
                }

                String mac = sb.toString();
                Log.d("mac", "interfaceName=" + networkInterface.getName() + ", mac=" + mac);
                if (TextUtils.equals(networkInterface.getName(), "wlan0")) {
                    return mac;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }

    static public void deleteDir(final String pPath){
        File file = new File(pPath);
        deleteDirWihtFile(file);
    }

    /**
     * Does nothing unless dir is an existing directory; otherwise it deletes its files, recurses
     * into subdirectories, and then removes dir itself, ignoring each delete result.
     */
    static public void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件
            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // Deleting a directory succeeds only once it is empty, which is why its contents go first.
        dir.delete();// 删除目录本身
    }

    static public String getChannel() {
        String msg = "";
        PackageManager packageManager = AppActivity.app.getPackageManager();
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(AppActivity.app.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the "channel" entry of the application meta-data. If the app has no meta-data,
            // the exception is caught and "" is returned, while meta-data without that key gives
            // null.
            msg = appInfo.metaData.getString("channel");
            Log.d("naga", "channel:" + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }
}
