/*
 * Defines a location provider contract: callers register LocationListener callbacks, start a
 * lookup with requestLocation, and receive either a LocationInfo or an integer error code, while
 * getLocationInfo, stopLocation and release expose or end that work.
 */
package com.baidu.duer.dcs.location;

public interface ILocation {
    String CLASSIMPLNAME = "com.baidu.duer.sdk.location.LocationImpl";
    String CLASSDEFAULTNAME = "com.baidu.duer.sdk.location.NullLocationImpl";

    /**
     * Mutable data holder whose string fields start as empty strings, so unset address parts read
     * as "" rather than null.
     */
    public class LocationInfo {
        public String addressStr = "";
        public double latitude;
        public double longitude;
        public double radius;
        public long time;
        public String province = "";
        public String city = "";
        public String street = "";
        public String streetNo = "";
        public String district = "";
        public String cityCode = "";
        public String coorType = "";
        public String country = "";
        public String countryCode = "";
        public String streetStr = "";
    }

    void requestLocation(boolean useCache);

    interface LocationListener {
        /**
         * Error codes delivered through onError.
         */
        int SERVER_ERROR = 1;
        int REQUEST_FREQUENT = 2;
        int SDK_NOT_INIT = 3;
        int OTHER_ERROR = 4;
        void onReceiveLocation(ILocation.LocationInfo locationInfo);
        void onError(int errorID);
    }
    void addLocationListener(LocationListener locationListener);
    void delLocationListener(LocationListener locationListener);
    LocationInfo getLocationInfo();
    void stopLocation();
    void release();
}
