package com.briletia.driver.bd_face_detect

/** No camera was found, or it could not be opened. */
class NoCamera : Exception()

/** start() was called while the camera is already started. */
class AlreadyStarted : Exception()

/** stop() was called while the camera is already stopped. */
class AlreadyStopped : Exception()

/** The camera could not be set up. */
class CameraError : Exception()
