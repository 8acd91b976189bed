/*
 * Stand-in for RongCloud's io.rong.imlib.model.PublicServiceProfile (IM SDK, not served); the
 * in-memory cloud has no public services.
 */
package io.rong.imlib.model;

public class PublicServiceProfile {
    private String name;

    public String getName() {
        return name;
    }
}
