/*
 * Exposes the app's cloud-messaging permission name as a constant for code.
 */
package com.talvilio;

public  final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.talvilio.permission.C2D_MESSAGE";
    }
}
