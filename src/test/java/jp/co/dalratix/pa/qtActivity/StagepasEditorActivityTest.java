/*
 * Drives the app's launcher activity under Robolectric against a faked A2DP proxy and checks the
 * audio device address it exposes: the first connected sink, an empty string when nothing is
 * connected or Bluetooth is absent, cleared on service disconnect, and the proxy closed on
 * destroy. Each test fills the shared a2dp field through a2dpWith before launching, and the @After
 * hook closes that proxy again.
 */
package jp.co.dalratix.pa.qtActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import jp.co.dalratix.pa.STAGEPAS_editor.BuildConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class StagepasEditorActivityTest {
    private BluetoothA2dp a2dp;

    /**
     * Resolves the launcher activity from the manifest, so asSubclass throws if it is not a
     * StagepasEditorActivity; setup() runs create, start and resume.
     */
    private ActivityController<? extends StagepasEditorActivity> launch() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends StagepasEditorActivity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(StagepasEditorActivity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Every address joins the proxy in the same state; registering it on the adapter before launch
     * lets the activity receive it when it asks for A2DP.
     */
    private void a2dpWith(int state, String... addresses) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        for (String address : addresses) {
            shadowOf(a2dp).addDevice(adapter.getRemoteDevice(address), state);
        }
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
    }

    @After
    public void disconnect() {
        // Skipped when a test never built a proxy, as in the no-Bluetooth case.
        if (a2dp != null) {
            BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.A2DP, a2dp);
        }
    }

    @Test
    public void launchReportsFirstConnectedSink() throws Exception {
        a2dpWith(BluetoothProfile.STATE_CONNECTED, "00:11:22:33:44:55", "66:77:88:99:AA:BB");
        // Expects the first of the two connected devices, 00:11:22:33:44:55.
        assertEquals(a2dp.getConnectedDevices().get(0).getAddress(), launch().get().getAudioDeviceAddress());
    }

    @Test
    public void noConnectedSinkGivesEmptyAddress() throws Exception {
        // A connecting device is not counted as connected, so no address is reported.
        a2dpWith(BluetoothProfile.STATE_CONNECTING, "00:11:22:33:44:55");
        assertEquals("", launch().get().getAudioDeviceAddress());
    }

    @Test
    public void serviceDisconnectClearsAddress() throws Exception {
        a2dpWith(BluetoothProfile.STATE_CONNECTED, "00:11:22:33:44:55");
        StagepasEditorActivity activity = launch().get();
        assertEquals("00:11:22:33:44:55", activity.getAudioDeviceAddress());
        // Closing the proxy tells the activity's listener the service is gone, which must reset
        // the address.
        disconnect();
        assertEquals("", activity.getAudioDeviceAddress());
    }

    @Test
    public void destroyClosesProfileProxy() throws Exception {
        a2dpWith(BluetoothProfile.STATE_CONNECTED, "00:11:22:33:44:55");
        launch().destroy();
        assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).hasActiveProfileProxy(BluetoothProfile.A2DP));
    }

    @Test
    public void deviceWithoutBluetoothStartsWithEmptyAddress() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("", launch().get().getAudioDeviceAddress());
    }
}
