/*
 * Declares an empty abstract class with no members or behavior.
 */
package com.cyvarix.app;

public abstract class PlaceholderBase {}
