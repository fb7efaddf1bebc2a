/*
 * Stand-in for the Baidu location SDK's Address (com.baidu.location), which no registry serves: the
 * city and street address given with a position (either may be null).
 */
package com.baidu.location;

public class Address {

    public final String city;
    public final String address;

    Address(String city, String address) {
        this.city = city;
        this.address = address;
    }
}
