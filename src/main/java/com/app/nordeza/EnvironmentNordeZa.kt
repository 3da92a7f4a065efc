/*
 * Holds one base URL per deployment environment for the udid m1 endpoints, and turns the shared
 * EnvironmentType into the matching constant so callers can pick a host from the configured
 * environment.
 */
package com.app.nordeza

import com.melberen.common.model.EnvironmentType

/**
 * 盘符基地址
 */
enum class EnvironmentNordeZa(val baseUrl: String) {
    LOCAL("https://local.udid.example:7772/udid/m1"),
    DEVELOP("https://dev.udid.example:7772/udid/m1"),
    TEST("https://test.udid.example/udid/m1"),
    HOTFIX("https://hotfix-pre.udid.example/udid/m1"),
    PRODUCT("https://udid.example:8663/udid/m1");

    @Suppress("unused")
    companion object {
        /**
         * 根据环境类型获取对应的盘符接口地址，默认生产环境
         */
        fun fromEnvironmentType(type: EnvironmentType): EnvironmentNordeZa {
            // Only four types are matched by name; every other value resolves to PRODUCT.
            return when(type) {
                EnvironmentType.LOCAL -> LOCAL
                EnvironmentType.DEVELOP -> DEVELOP
                EnvironmentType.TEST -> TEST
                EnvironmentType.HOTFIX -> HOTFIX
                else -> PRODUCT
            }
        }
    }
}
