/*
 * Declares an empty class with no fields or methods.
 */
package com.zalvevik.ZBHelpers;

public class MGraphics {
}
