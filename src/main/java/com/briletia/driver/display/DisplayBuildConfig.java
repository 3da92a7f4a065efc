/*
 * Declares a final class with no fields or methods.
 */
package com.briletia.driver.display;

public final class DisplayBuildConfig {
}
