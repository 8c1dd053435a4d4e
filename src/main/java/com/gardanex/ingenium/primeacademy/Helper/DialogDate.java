package com.gardanex.ingenium.primeacademy.Helper;

/**
 * A date dialog; the app only declares a field of this type and never uses it.
 */
public class DialogDate {
}
