/*
 * Lets a caller show or hide something through a single boolean.
 */
package com.briletia.driver.map.navi.view

/**
 * 控制View的可见性
 */
interface IVisibility {
    fun setVisible(isVisible: Boolean)
}
