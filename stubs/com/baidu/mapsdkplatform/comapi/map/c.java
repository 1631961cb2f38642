// Stands in for the map engine's base map behind a map view; this stand-in renders nothing.
package com.baidu.mapsdkplatform.comapi.map;

public class c {
}
