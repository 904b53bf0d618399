/* Stand-in for the Baidu map SDK's camera move. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
