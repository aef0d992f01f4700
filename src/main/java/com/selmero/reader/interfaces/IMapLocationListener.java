/*
 * Covers location updates, starting and stopping location, and the dialogs shown before a
 * permission request, on permission errors and on location service errors.
 */
package com.selmero.reader.interfaces;

import com.selmero.reader.model.bean.MapLocation;

public interface IMapLocationListener {

    void onLocationChanged(MapLocation location);

    void startLocation();

    void stopLocation();

    void showBeforePermissionDialog();

    void showPermissionErrorDialog();

    void showLocationServerErrorDialog();
}
