/*
 * Converts AdMob banner sizes to dp points, snaps them to the sizes BravoTra serves, and copies an
 * AdMob request's targeting into either a Banner or the BravotraSDK globals. parseAdSize feeds
 * getNearest together with getBravoTraPoints. setRequestData and setParamsFromRequest share
 * handTargeting and differ only in which setters receive the values.
 */
package com.bravotra.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.util.DisplayMetrics;

import com.bravotra.android.BravotraSDK;
import com.bravotra.sdk.bannerads.Banner;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;

import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

/**
 * Size and targeting helpers shared by the AdMob adapters.
 */
public class AdMobUtils {

    /**
     * The size in dp, or null where it can't be told (an auto height, which a smart banner has,
     * or a fluid size). A full width is the screen's width in dp.
     */
    public static Point parseAdSize(AdSize adSize) {
        if (adSize == null || adSize.isAutoHeight() || adSize.isFluid()) {
            return null;
        }
        int width = adSize.getWidth();
        if (adSize.isFullWidth()) {
            // A full width has no fixed number, so the system display width is converted to dp;
            // for example, 1080 px at density 2.75 gives 392.7, rounded to 393.
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            width = Math.round(metrics.widthPixels / metrics.density);
        }
        return new Point(width, adSize.getHeight());
    }

    /**
     * The banner sizes that BravoTra serves.
     */
    public static Point[] getBravoTraPoints() {
        return new Point[]{new Point(320, 50), new Point(728, 90)};
    }

    /**
     * The point nearest to the given one; the first of equally near points.
     */
    public static Point getNearest(Point point, Point[] points) {
        Point nearest = null;
        // Squared distances are kept in long so the sum cannot overflow int. For example, from
        // (300, 250), 320x50 scores 40400 and 728x90 scores 208784, so 320x50 wins. An empty array
        // returns null.
        long best = Long.MAX_VALUE;
        for (Point candidate : points) {
            long dx = candidate.x - point.x;
            long dy = candidate.y - point.y;
            long distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                nearest = candidate;
            }
        }
        return nearest;
    }

    public static boolean isTablet(Context context) {
        // A smallest width of 600 dp or more counts as a tablet, whatever the current orientation.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Hands the request's targeting (child-directed tag, location, keywords) to the banner.
     */
    public static void setRequestData(MediationAdRequest mediationAdRequest, Banner banner) {
        handTargeting(mediationAdRequest, banner::setCOPPA, banner::setLatitude, banner::setLongitude,
                banner::setDemoKeywords);
    }

    /**
     * Hands the request's targeting (child-directed tag, location, keywords) to BravotraSDK.
     */
    public static void setParamsFromRequest(Context context, MediationAdRequest mediationAdRequest) {
        handTargeting(mediationAdRequest, BravotraSDK::setCOPPA, BravotraSDK::setLatitude, BravotraSDK::setLongitude,
                BravotraSDK::setDemoKeywords);
    }

    /**
     * COPPA only when the child-directed tag is given, the location (0 without one), and the
     * keywords when there are any.
     */
    private static void handTargeting(MediationAdRequest mediationAdRequest, Consumer<Boolean> coppa,
            DoubleConsumer latitude, DoubleConsumer longitude, Consumer<String> keywords) {
        if (mediationAdRequest == null) {
            return;
        }
        int childDirected = mediationAdRequest.taggedForChildDirectedTreatment();
        // An unspecified tag calls no setter, so any COPPA value set earlier stays in place.
        if (childDirected != MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_UNSPECIFIED) {
            coppa.accept(childDirected == MediationAdRequest.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
        }
        Location location = mediationAdRequest.getLocation();
        // Without a location, both coordinates are still sent as 0, overwriting any earlier
        // values.
        latitude.accept(location != null ? location.getLatitude() : 0);
        longitude.accept(location != null ? location.getLongitude() : 0);
        if (mediationAdRequest.getKeywords() != null) {
            // The keyword set is passed in its toString form, such as [a, b] for the standard
            // collections, rather than joined with a separator of its own.
            keywords.accept(mediationAdRequest.getKeywords().toString());
        }
    }
}
