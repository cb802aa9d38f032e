/*
 * Gives the great-circle distance in meters between two points, using the haversine formula on a
 * sphere of radius 6378.137 km.
 */
package com.telnevan.gaojijiao.utils;

public class LocationUtils {

    private static double EARTH_RADIUS = 6378.137;
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }
    public static double getDistance(double lng1, double lat1, double lng2,
                                     double lat2) {
        double radLatA = rad(lat1);
        double radLatB = rad(lat2);
        double a = radLatA - radLatB;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
        // Rounds to 4 decimal places of km (0.1 m) before scaling to meters; note that longitude
        // precedes latitude in the parameters.
        s = Math.round(s * EARTH_RADIUS * 10000) / 10000.0;
        s *=1000;
        return s;
    }
}
