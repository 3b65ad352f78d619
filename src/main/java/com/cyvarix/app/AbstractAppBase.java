/*
 * Declares an empty abstract class that has no members and no behavior.
 */
package com.cyvarix.app;

public abstract class AbstractAppBase {}
