/*
 * Turns a location fix into one address line through the platform Geocoder, and shifts plain
 * degree coordinates between systems. wgs84ToGcj02 adds an offset built from transformLat and
 * transformLon, and Gcj02ToBd09 takes that output one step further. The two take their arguments
 * in opposite orders (longitude first, then latitude first), so chained calls must swap them.
 * Results come back as new maps read by key.
 */
package com.telnevan.gaojijiao.kotlin.utils

import android.content.Context
import android.location.Geocoder
import android.location.Location
import java.io.IOException
import java.util.Locale
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Location helpers: the address of a fix, and the published conversions WGS84 -> GCJ-02 (left as it
 * is outside China) -> BD-09. The maps hold the keys "lat" and "lon".
 */
object CoordinateTransferUtils {
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323
    private const val X_PI = PI * 3000.0 / 180.0

    /**
     * The first address line the platform Geocoder finds for the fix, or "" when there is none.
     */
    fun getAddress(context: Context?, location: Location): String {
        // A null context or a device without a geocoding backend gives "" at once, without a
        // lookup.
        if (context == null || !Geocoder.isPresent()) return ""
        return try {
            // Asks for at most one result; a null or empty list falls through to "".
            Geocoder(context, Locale.getDefault()).getFromLocation(location.latitude, location.longitude, 1)
                ?.firstOrNull()?.getAddressLine(0) ?: ""
        } catch (e: IOException) {
            // I/O failures are printed and also give "", so callers always get a string.
            e.printStackTrace()
            ""
        }
    }

    fun wgs84ToGcj02(lon: Double, lat: Double): Map<String, Double> {
        // Points outside this box are returned unchanged: lon 2.35, lat 48.85 fails lon < 72.004
        // and comes back as is.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return mapOf("lat" to lat, "lon" to lon)
        }
        val radLat = lat / 180.0 * PI
        val magic = 1 - EE * sin(radLat) * sin(radLat)
        val sqrtMagic = sqrt(magic)
        // The transformLat and transformLon sums are divided by radius terms built from A, EE and
        // this latitude, which turns them into degree offsets.
        val dLat = transformLat(lon - 105.0, lat - 35.0) * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * PI)
        val dLon = transformLon(lon - 105.0, lat - 35.0) * 180.0 / (A / sqrtMagic * cos(radLat) * PI)
        return mapOf("lat" to lat + dLat, "lon" to lon + dLon)
    }

    fun Gcj02ToBd09(lat: Double, lon: Double): Map<String, Double> {
        // There is no range check here: (0, 0) gives z = 0 and theta = 0.000003, so the result is
        // lat 0.006, lon 0.0065.
        val z = sqrt(lon * lon + lat * lat) + 0.00002 * sin(lat * X_PI)
        val theta = atan2(lat, lon) + 0.000003 * cos(lon * X_PI)
        return mapOf("lat" to z * sin(theta) + 0.006, "lon" to z * cos(theta) + 0.0065)
    }

    private fun transformLat(x: Double, y: Double): Double {
        // x and y are offsets from lon 105 and lat 35; at that point every sine and root term is
        // 0, so this returns -100 and transformLon returns 300.
        var ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0
        return ret
    }

    private fun transformLon(x: Double, y: Double): Double {
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        ret += (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        return ret
    }
}
