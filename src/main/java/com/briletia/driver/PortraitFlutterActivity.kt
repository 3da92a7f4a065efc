package com.briletia.driver

/**
 * Adds nothing to BaseFlutterActivity. It exists only as a separate activity class.
 */
class PortraitFlutterActivity : BaseFlutterActivity()
