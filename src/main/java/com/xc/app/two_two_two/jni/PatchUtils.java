package com.xc.app.two_two_two.jni;

public class PatchUtils {

    /**
     * 使用差分文件合成新的Apk
     * @param oldApk 原始Apk的源或者路径
     * @param newApk 生成新的Apk的路径
     * @param patch 差分文件(xxx.patch)的路径
     * @return 合成结果，0 表示成功
     */
    public native static int patch(String oldApk, String newApk, String patch);
}
