/*
 * Callback contract for a task; each method receives the caller's reqCode so one implementation
 * can serve several tasks.
 */
package com.velnetor.rylib.util.callback;

/**
 * 异步回调
 */
public interface INetCallback {
    Object doInBackground(int reqCode, Object... params);

    void onPreExecute(int reqCode);

    void onPostExecute(int reqCode, Object o);

    void onRespCancel(int reqCode);

    void onProgressUpdate(int reqCode, Object... values);
}
