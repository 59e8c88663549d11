// Stands in for AMap's location fix (com.amap.api.location): a Location with an error code and the
// place names AMap adds. An error code of 0 means the fix is valid.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * The error code starts at 0 and no setter exists here, so every fix from this stub reads as
     * valid; the real class has setters such as setErrorCode.
     */
    int errorCode;
    String errorInfo = "";
    String locationDetail = "";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String street = "";
    String streetNum = "";
    String cityCode = "";
    String aoiName = "";
    String buildingId = "";
    String floor = "";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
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

    public String getStreetNum() {
        return streetNum;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAoiName() {
        return aoiName;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getFloor() {
        return floor;
    }

    public String getAddress() {
        return address;
    }
}
