/*
 * Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no registry
 * serves: LocationClient hands each result (a fix or a failure, see BDLocation.getLocType) to it.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
