package com.ellaza.obd;

/**
 * 车型库中的一行，由底层返回。
 */
public class BrandSearchResult {
}
