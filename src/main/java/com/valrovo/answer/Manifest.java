/*
 * Holds the download-manager permission name as a string constant.
 */
package com.valrovo.answer;

/** 自动生成的权限类文件
 */
public final class Manifest {
    public static final class permission {
        public final static java.lang.String ACCESS_DOWNLOAD_MANAGER = "android.permission.ACCESS_DOWNLOAD_MANAGER";
    }
}
