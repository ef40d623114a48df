/*
 * Supplies a fixed release configuration for the SMALL_APPS variant by overriding four
 * FitifyAppBuildConfig values with constants.
 */
package com.tortevex.common.util

import com.tortevex.fitify.kmp.core.config.AppVariant
import com.tortevex.fitify.kmp.core.config.FitifyAppBuildConfig

class SmallAppsAppBuildConfig : FitifyAppBuildConfig() {
    override val appVariant: AppVariant = AppVariant.SMALL_APPS
    /**
     * Flavor and build type are literals, not derived from the build.
     */
    override val flavor: String = "resistanceGms"
    override val isDebug: Boolean = false
    override val buildType: String = "release"
}
