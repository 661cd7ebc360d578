/*
 * Checks NetworkTypes both ways. With ACCESS_NETWORK_STATE granted, it names the transports of the
 * active network. Without it, it falls back to the legacy active NetworkInfo.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkTypesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    @Test
    public void transportsOfTheActiveNetworkWhenPermitted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // Two transports are joined with an underscore. This path spells it WiFi, while the legacy
        // path gives Wifi, so the two results are not interchangeable strings.
        assertEquals("WiFi_VPN", NetworkTypes.getNetworkType(context));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With the active network info cleared, the result is Offline even though capabilities
        // were set.
        assertEquals("Offline", NetworkTypes.getNetworkType(context));
    }

    @Test
    public void legacyNetworkTypeWithoutPermission() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(wifi);

        // Without the permission, the very NetworkInfo object held by the connectivity manager is
        // returned.
        assertSame(wifi, NetworkTypes.getActiveNetworkInfo(context));
        assertEquals("Wifi", NetworkTypes.getNetworkType(context));
    }
}
