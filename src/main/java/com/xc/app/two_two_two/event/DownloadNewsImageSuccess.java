/*
 * Event holding a list of news image strings, stored as the given reference without copying.
 */
package com.xc.app.two_two_two.event;

import java.util.List;

/**
 * 加载新闻图片完成
 */
public class DownloadNewsImageSuccess {
    public List<String> imageList;

    public DownloadNewsImageSuccess(List<String> imageList) {
        this.imageList = imageList;
    }
}
