/*
 * An empty public class with no fields or methods.
 */
package com.ellaza.obd.net.android.obd.pay;

public class DataService {
}
