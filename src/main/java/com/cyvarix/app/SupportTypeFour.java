package com.cyvarix.app;

/**
 * Empty abstract type with no members; it cannot be instantiated directly.
 */
public abstract class SupportTypeFour {
}
