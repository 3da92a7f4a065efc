/*
 * Builds NetworkCapabilities through Robolectric's shadow and checks the label list the test
 * expects for each mix of transports and the internet capability.
 */
package dev.sytetia.plus.connectivity

import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class NetworkLabelsTest {
    /**
     * The internet capability is added only when internet is true. Each transport is added in the
     * order given.
     */
    private fun caps(internet: Boolean, vararg transports: Int) = ShadowNetworkCapabilities.newInstance().also { c ->
        if (internet) shadowOf(c).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        transports.forEach { shadowOf(c).addTransportType(it) }
    }

    @Test
    fun capabilitiesGiveTheirLabels() {
        val labels = b_2(null)
        // VPN is added before Wi-Fi, yet wifi is expected first, so the expected order does not
        // follow the order of adding.
        assertEquals(listOf("wifi", "vpn"), labels.b(caps(true, NetworkCapabilities.TRANSPORT_VPN, NetworkCapabilities.TRANSPORT_WIFI)))
        assertEquals(listOf("other"), labels.b(caps(true)))
        // Without the internet capability, a cellular transport is still expected to give none.
        assertEquals(listOf("none"), labels.b(caps(false, NetworkCapabilities.TRANSPORT_CELLULAR)))
    }
}
