/*
 * Maps each build environment to the base URL of its endpoint. fromEnvironment picks the entry,
 * sending PRESS to TEST and any type not listed to PRODUCT.
 */
package com.t3.nordeza

import com.melberen.common.model.EnvironmentType

enum class EnvironmentNordeZa(val baseUrl: String) {
    LOCAL("https://nordeza-local.example:7772/udid/m1"),
    DEVELOP("https://nordeza-dev.example:7772/udid/m1"),
    TEST("https://nordeza-test.example/udid/m1"),
    HOTFIX("https://nordeza-hotfix.example/udid/m1"),
    PRODUCT("https://nordeza.example:8663/udid/m1"),
    ;

    companion object {
         fun fromEnvironment(type: EnvironmentType): EnvironmentNordeZa {
            return when (type) {
                EnvironmentType.LOCAL -> LOCAL
                EnvironmentType.DEVELOP -> DEVELOP
                EnvironmentType.TEST -> TEST
                // PRESS has no entry of its own and shares the TEST address.
                EnvironmentType.PRESS -> TEST
                EnvironmentType.HOTFIX -> HOTFIX
                else -> PRODUCT
            }
        }
    }
}
