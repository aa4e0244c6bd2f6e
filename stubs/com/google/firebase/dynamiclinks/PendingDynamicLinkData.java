package com.google.firebase.dynamiclinks;

/**
 * Stand-in for Firebase's pending dynamic link, which no registry serves (see FirebaseDynamicLinks).
 */
public class PendingDynamicLinkData {
}
