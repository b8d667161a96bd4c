package com.quadarix.bobbleapp.nativeapi.utils;

/**
 * These enum values allow selective execution of an addon depending on when in the facial landmark detection pipeline it is prudent to execute the addon
 * 
 */
public enum BobbleAddOnPriority {
    
    /**
     * To be executed before neural facial landmark detection step
     */
    priority0,
    
    /**
     * To be executed right after neural facial landmark detection step
     */
    priority1,
    
    /**
     * To be executed to extrapolate information from facial landmarks
     */
    priority2
}
