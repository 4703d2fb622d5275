/*
 * Four int codes, passed to the InterstitialHelper constructor, each choosing one timing for the
 * action.
 */
package com.mivorio.dev677982.app694974;

// When InterstitialHelperBase.showAd runs its action.
public class AdState
{
    public static final int RUN_BEFORE_SHOW = 0;
    public static final int RUN_AFTER_SHOW = 1;
    public static final int RUN_ON_START = 2;
    public static final int RUN_ON_START_OR_END = 3;
}
