/*
 * Enumerates the two channel keys, MAIN and ASSIST.
 */
package com.briletia.map.flutter_bundle.enum_

enum class SctxChannelKey {
    MAIN, ASSIST
}
