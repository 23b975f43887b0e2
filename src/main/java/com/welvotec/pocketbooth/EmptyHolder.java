/*
 * Declares a final class with no fields and no methods.
 */
package com.welvotec.pocketbooth;

public final class EmptyHolder {}
