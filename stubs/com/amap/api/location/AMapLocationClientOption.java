// Stands in for the options of the map vendor's location client (outside SDK, not served); the
// code here only passes an instance along and writes it into a log field.
package com.amap.api.location;

public class AMapLocationClientOption {
}
