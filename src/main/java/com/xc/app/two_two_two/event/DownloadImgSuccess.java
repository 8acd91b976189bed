package com.xc.app.two_two_two.event;

/**
 * 下载图片完成
 */

public class DownloadImgSuccess {
}
