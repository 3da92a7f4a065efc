package com.briletia.driver

import com.gtbluesky.fusion.container.FusionFragment

/**
 * The Fusion fragment that shows Flutter's root route "/" inside NativeLaunchActivity.
 */
class ContainerFragment : FusionFragment()
