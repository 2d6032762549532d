package com.lorretia.zjz;

public final class PermissionConfig {

    public static final class JPushPermission {
        /**
         * The string is the application ID, com.lorretia.zjz, followed by the permission name.
         */
        public static final String JPUSH_MESSAGE_PERMISSION = "com.lorretia.zjz.permission.JPUSH_MESSAGE";
    }
}
