/*
 * No-op base for INetCallback, so callers override only the callbacks they need; doInBackground
 * returns null unless overridden.
 */
package com.velnetor.rylib.util.callback;

/**
 * INetCallback的空实现，按需覆写
 */
public abstract class INetCallbackImpl implements INetCallback {

    @Override
    public Object doInBackground(int reqCode, Object... params) {
        return null;
    }

    @Override
    public void onPreExecute(int reqCode) {
    }

    @Override
    public void onPostExecute(int reqCode, Object o) {
    }

    @Override
    public void onRespCancel(int reqCode) {
    }

    @Override
    public void onProgressUpdate(int reqCode, Object... values) {
    }
}
