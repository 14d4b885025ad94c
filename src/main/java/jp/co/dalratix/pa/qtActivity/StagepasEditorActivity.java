/*
 * Acts as the Qt host activity and tracks the Bluetooth A2DP connection so that callers can ask
 * for the address of a connected audio device. onCreate requests an A2DP profile proxy, which
 * arrives later through the listener and is kept in static fields. onDestroy releases the proxy.
 * getAudioDeviceAddress returns an empty string until the proxy has connected.
 */
package jp.co.dalratix.pa.qtActivity;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;

import java.util.List;

import org.qtproject.qt5.android.bindings.QtActivity;

public class StagepasEditorActivity extends QtActivity{
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // devices without Bluetooth have no default adapter
        if ( m_bluetoothAdapter != null ) {
            // The proxy is not returned here; it arrives asynchronously in
            // m_serviceListener.onServiceConnected.
            m_bluetoothAdapter.getProfileProxy( this, m_serviceListener, BluetoothProfile.A2DP );
        }
        System.out.println("audioDevice prepared");
    }

    @Override
    protected void onDestroy() {
        if ( m_bluetoothA2dp != null ) {
            m_bluetoothAdapter.closeProfileProxy( BluetoothProfile.A2DP, m_bluetoothA2dp );
            // Clearing the field makes later address lookups return an empty string.
            m_bluetoothA2dp = null;
        }
        super.onDestroy();
    }

    private static BluetoothAdapter m_bluetoothAdapter;
    /**
     * Static, so it is shared across activity instances; only the listener and onDestroy set it.
     */
    private static BluetoothA2dp m_bluetoothA2dp = null;
    private static BluetoothProfile.ServiceListener m_serviceListener = new BluetoothProfile.ServiceListener( ){
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy ) {
            if ( profile == BluetoothProfile.A2DP ) {
                System.out.println( "audioDevice: onServiceConnected()" );
                m_bluetoothA2dp = ( BluetoothA2dp )proxy;
            }
        }
        @Override
        public void onServiceDisconnected( int profile ) {
            if ( profile == BluetoothProfile.A2DP ) {
                System.out.println( "audioDevice: onServiceDisconnected()" );
                m_bluetoothA2dp = null;
            }
        }
    };

    public String getAudioDeviceAddress() {
        String deviceAddress = "";
        if ( m_bluetoothA2dp != null ) {
            List<BluetoothDevice> connectedDevices = m_bluetoothA2dp.getConnectedDevices();
            // Only the first connected device is reported, so with several the list order decides.
            if ( connectedDevices.size() > 0 ) {
                deviceAddress = connectedDevices.get( 0 ).getAddress();
            }
        }

        return deviceAddress;
    }
}
