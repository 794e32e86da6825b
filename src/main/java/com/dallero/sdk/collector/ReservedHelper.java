package com.dallero.sdk.collector;

/**
 * Declares no members; only the implicit default constructor exists.
 */
public class ReservedHelper {
}
