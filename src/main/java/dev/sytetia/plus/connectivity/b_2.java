/*
 * Reports which kinds of network the device is connected through, as a list of labels: none, wifi,
 * mobile, ethernet, bluetooth, vpn or other. e reads the active network's legacy NetworkInfo and
 * maps its type number to one label. d passes the active Network to a, which fetches its
 * NetworkCapabilities and lets b add one label per matching transport. Both paths always return at
 * least one entry, using none when nothing qualifies.
 */
package dev.sytetia.plus.connectivity;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
   /**
    * Label values; the methods below use equal string literals rather than these fields.
    */
   static final String b = "none";
   static final String c = "wifi";
   static final String d = "mobile";
   static final String e = "ethernet";
   static final String f = "bluetooth";
   static final String g = "vpn";
   static final String h = "other";
   private final ConnectivityManager a;

   public b_2(ConnectivityManager connectivityManager) {
      this.a = connectivityManager;
   }

   private List<String> e() {
      NetworkInfo network = this.a.getActiveNetworkInfo();
      List<String> output = new ArrayList<>();
      // The network must be connected, not merely present; otherwise the result is just none.
      if (network != null && network.isConnected()) {
         // Type 0, 4 or 5 gives mobile, 1 or 6 gives wifi, 7 bluetooth, 9 ethernet, 17 vpn, and
         // any other type, including 2, 3 and 8, gives other.
         switch(network.getType()) {
         case 0:
         case 4:
         case 5:
            output.add("mobile");
            break;
         case 1:
         case 6:
            output.add("wifi");
            break;
         case 2:
         case 3:
         case 8:
         default:
            output.add("other");
            break;
         case 7:
            output.add("bluetooth");
            break;
         case 9:
            output.add("ethernet");
            break;
         case 17:
            output.add("vpn");
         }

         return output;
      } else {
         output.add("none");
         return output;
      }
   }

   @RequiresApi(
      api = 21
   )
   List<String> a(Network network) {
      NetworkCapabilities networkCapabilities = this.a.getNetworkCapabilities(network);
      return this.b(networkCapabilities);
   }

   @NonNull
   @RequiresApi(
      api = 21
   )
   List<String> b(NetworkCapabilities networkCapabilities) {
      List<String> output = new ArrayList<>();
      // Without capability 12 the result is just none, whatever transports exist.
      if (networkCapabilities != null && networkCapabilities.hasCapability(12)) {
         // Transports are tested independently, so one network can get several labels; transports
         // 1 and 4 together yield [wifi, vpn].
         if (networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(5)) {
            output.add("wifi");
         }

         if (networkCapabilities.hasTransport(3)) {
            output.add("ethernet");
         }

         if (networkCapabilities.hasTransport(4)) {
            output.add("vpn");
         }

         if (networkCapabilities.hasTransport(0)) {
            output.add("mobile");
         }

         if (networkCapabilities.hasTransport(2)) {
            output.add("bluetooth");
         }

         // Capability 12 is already known here, so a network with none of the listed transports is
         // labelled other.
         if (output.isEmpty() && networkCapabilities.hasCapability(12)) {
            output.add("other");
         }

         if (output.isEmpty()) {
            output.add("none");
         }

         return output;
      } else {
         output.add("none");
         return output;
      }
   }

   public ConnectivityManager c() {
      return this.a;
   }

   List<String> d() {
      // Follows the current default network, whereas e reads the same state through the older
      // NetworkInfo API.
      return this.a(this.a.getActiveNetwork());
   }
}
