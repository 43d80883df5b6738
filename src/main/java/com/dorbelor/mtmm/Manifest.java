/*
 * Holds the JPush message permission name as a constant for code references.
 */
package com.dorbelor.mtmm;

/**
 *
 * 自动生成清单参数
 *
 */
public final class Manifest
{
    public static final class permission
    {
        /** JPush申请接收消息权限*/
        public static final java.lang.String JPUSH_MESSAGE="com.dorbelor.mtmm.permission.JPUSH_MESSAGE";
    }
}
