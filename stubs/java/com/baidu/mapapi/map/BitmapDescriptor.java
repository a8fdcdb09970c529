// Stand-in for the Baidu map SDK's BitmapDescriptor: names a marker's icon by its drawable id. The
// stand-in map draws markers as dots, one colour per icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
