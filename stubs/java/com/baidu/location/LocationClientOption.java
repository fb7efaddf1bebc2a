/*
 * Stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location), which no registry
 * serves. scanSpan in milliseconds: at 1000 or more a started LocationClient reports again every
 * scanSpan; below that it reports once per start or requestLocation.
 */
package com.baidu.location;

public class LocationClientOption {

    public int scanSpan;
}
