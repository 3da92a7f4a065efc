// TEMPORARY, branch shell7 only: lets FloatWindow compile until the first commit's
// NativeLaunchActivity comes into the build. Delete this file when that one is in.
package com.briletia.driver

import android.app.Activity

class NativeLaunchActivity : Activity()
