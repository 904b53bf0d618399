/* Stand-in for the Baidu map SDK's marker image. */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
