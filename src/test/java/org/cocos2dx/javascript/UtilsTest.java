/*
 * Checks the Utils bridge methods the scripts call on a started game: app and device info, device
 * ids with and without the phone state permission, IMEI and MAC lookups, clipboard, vibration, url
 * opening, saving a picture to the gallery, and files on external storage. The first test checks
 * what start itself sets up.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class UtilsTest extends GameTest {

    @Test
    public void startSetsTheAppAndConnectsFacebookAndBilling() {
        assertSame(activity, AppActivity.app);
        assertSame(activity, Cocos2dxActivity.getContext());
        assertNotNull(FaceBook.callbackManager);
        // PurchaseMgr subscribed to consumed purchases during init.
        assertTrue(PurchaseMgr.billingDataSource.observeConsumedPurchases().hasObservers());
        // With no products in the store, the sku list is empty.
        assertEquals("", PurchaseMgr.getSkuList());
    }

    @Test
    public void appAndDeviceInfoComeFromTheManifestAndDevice() {
        // Only the language of the default locale is returned: "fr" for France.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("fr", Utils.getSystmLanguage());
        assertEquals(android.os.Build.VERSION.RELEASE, Utils.getSystemVersion());
        assertEquals("org.cocos2dx.javascript", Utils.getPackageName());
        // Version and channel are the values the test app is built with.
        assertEquals("1.0.0", Utils.getVersion());
        assertEquals("googleplay", Utils.getChannel());
    }

    @Test
    public void deviceIdsNeedPhoneStatePermission() {
        // Without the permission, both UUID methods return the pseudo id, which must parse as a
        // UUID, and the device id is empty.
        String pseudoId = Utils.getUniquePsuedoID();
        UUID.fromString(pseudoId);
        assertFalse(Utils.checkStatePermission());
        assertEquals(pseudoId, Utils.getUUID());
        assertEquals(pseudoId, Utils.getErrorUUID());
        assertEquals("", Utils.getDeviceId());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Android answers the moved ANDROID_ID from Settings.System too; Robolectric keeps the two apart.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1");
        // Once the permission is granted, getUUID picks the id by priority. ANDROID_ID gives "a_"
        // plus it, a slot-0 device id overrides that with "m_", and the plain device id overrides
        // both with "i_".
        assertTrue(Utils.checkStatePermission());
        assertEquals("a_1", Utils.getUUID());
        assertEquals("00000000-0000-0031-0000-000000000031", Utils.getErrorUUID());
        telephony.setDeviceId(0, "slot0");
        assertEquals("m_slot0", Utils.getUUID());
        telephony.setDeviceId("860001");
        assertEquals("i_860001", Utils.getUUID());
        assertEquals("860001", Utils.getDeviceId());
    }

    @Test
    public void imeiOfTwoSlotsIsTheSmaller() {
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // With one slot set, its IMEI is returned. With two, the smaller one wins, so "35" beats
        // "86", and an empty slot 0 makes the result empty.
        telephony.setImei(0, "86");
        assertEquals("86", Utils.getIMEI(activity));
        telephony.setImei(1, "35");
        assertEquals("35", Utils.getIMEI(activity));
        telephony.setImei(0, "");
        assertEquals("", Utils.getIMEI(activity));
    }

    @Test
    public void macComesFromWifiElseTheWlan0Interface() {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A real MAC from the Wi-Fi info is returned as it is.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("0a:1b:2c:3d:4e:5f");
        assertEquals("0a:1b:2c:3d:4e:5f", Utils.getLocalMac());
        // This machine has no wlan0: the placeholder stays.
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:00");
        assertEquals("", Utils.getMacAddress());
        assertEquals("02:00:00:00:00:00", Utils.getLocalMac());
    }

    @Test
    public void copyTextFillsTheClipboardAndToasts() {
        Utils.copyText("hello");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("hello", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vibratesForTheTimeAskedFor() {
        Utils.vibrate(300);
        // The vibrator records the duration that was asked for.
        assertEquals(300, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void openUrlOffersAChooserOfViewers() {
        Utils.openUrl("https://example.com/page");
        // The url goes through a chooser wrapping the VIEW intent rather than starting the VIEW
        // intent directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/page"), view.getData());
    }

    @Test
    public void savePicGalleryWritesAPngUnderCameraAndScansIt() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A small PNG in the cache serves as the picture to save.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        // Created here so the copied file has its folder under DCIM.
        camera.mkdirs();

        Utils.savePicGallery(shot.getPath());

        File saved = new File(camera, "shot.png");
        assertTrue(saved.length() > 0);
        // The media scanner broadcast makes the new file visible to galleries; it must be the
        // first broadcast of the test.
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }

    @Test
    public void filesAreWrittenReadBackAndDeleted() throws Exception {
        String dir = Utils.getSdCardPath() + "/game/saves";
        // The write creates the missing directories. The text holds a non-ASCII character, so
        // writing and reading must use the same encoding for it to come back unchanged.
        Utils.writeFileToSdCard(dir, "slot1.json", "{\"name\":\"héros\"}");
        assertEquals("{\"name\":\"héros\"}", Utils.readFileFromSdCard(dir + "/slot1.json"));

        // deleteDir removes the folder with its contents. A missing file then reads as "" rather
        // than throwing, and deleting a missing folder must not throw.
        Utils.deleteDir(Utils.getSdCardPath() + "/game");
        assertFalse(new File(dir).getParentFile().exists());
        assertEquals("", Utils.readFileFromSdCard(dir + "/slot1.json"));
        Utils.deleteDir(Utils.getSdCardPath() + "/missing");
    }
}
