/*
 * Stand-in for RongCloud's io.rong.imkit.model.ProviderTag (IM kit, not served): the message type
 * a message provider shows, and how.
 */
package io.rong.imkit.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
    Class<?> messageContent();

    boolean showPortrait() default true;

    boolean showSummaryWithName() default true;

    boolean centerInHorizontal() default false;
}
