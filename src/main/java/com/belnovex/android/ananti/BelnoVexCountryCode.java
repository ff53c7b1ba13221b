/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.belnovex.android.ananti;

public class BelnoVexCountryCode {}
