/*
 * Callback a background task uses to pass progress values out.
 */
package com.velnetor.rylib.util.callback;

/**
 * 后台任务发布进度
 */
public interface IPublishCallback {
    void publish(Object... values);
}
