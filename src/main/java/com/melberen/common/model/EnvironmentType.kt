package com.melberen.common.model

/** The back-end environment the app talks to. */
enum class EnvironmentType {
    LOCAL, DEVELOP, TEST, PRESS, HOTFIX, PRODUCT
}
