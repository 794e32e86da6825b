/*
 * Empty row type that models accept and cast, as AdModel casts it to AdObject.
 */
package com.dallero.sdk.storage;

public class Placeholder{
}
