/*
 * Stand-in for the Baidu location SDK's BDLocation: one fix with its address parts. The device
 * stand-in fills it from an android.location.Location and the first android.location.Address the
 * Geocoder gives for it; the address parts stay null when there is no address.
 */
package com.baidu.location;

import android.location.Address;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private String addrStr;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;

    BDLocation(double latitude, double longitude, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (address != null) {
            addrStr = address.getAddressLine(0);
            country = address.getCountryName();
            province = address.getAdminArea();
            city = address.getLocality();
            district = address.getSubLocality();
            street = address.getThoroughfare();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
