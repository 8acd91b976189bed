/* Stand-in for Baidu's navigation SDK (com.baidu.*), which is not served; see BaiduMapNavigation. */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {
}
