/*
 * Declares an empty class with no fields or methods.
 */
package com.obbetia.weexbase.module;

public class GlobalEventKeepModule {
}
