/*
 * Empty marker interface that lets the camera data classes here travel as one type.
 */
package com.briletia.driver.map.bean.camera

interface T3CameraUpdate
