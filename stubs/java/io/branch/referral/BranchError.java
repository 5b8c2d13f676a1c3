/*
 * Stand-in for the Branch link service's BranchError (io.branch.referral), written for this project
 * because the real service needs Branch's servers. The stand-in's calls don't fail, so it never
 * makes one; it is the type of the error argument of the listeners.
 */
package io.branch.referral;

/**
 * An error of a link service call.
 */
public final class BranchError {

    private BranchError() {
    }
}
