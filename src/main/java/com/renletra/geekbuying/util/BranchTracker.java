/*
 * Logs a named analytics event through the Branch SDK, using the application instance as the
 * Context, so any caller can track an event without holding a Context of its own.
 */
package com.renletra.geekbuying.util;

import com.renletra.geekbuying.app.GKApplication;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BranchEvent;

/**
 * Logs a Branch event (a BRANCH_STANDARD_EVENT name) with the items it concerns.
 */
public class BranchTracker {

    public static void trackEvent(String eventName, BranchUniversalObject... items) {
        new BranchEvent(eventName).addContentItems(items).logEvent(GKApplication.getInstance());
    }
}
