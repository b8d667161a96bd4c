package com.quadarix.bobbleapp.nativeapi.utils;

/**
 * The BOBBLE_TYPE_ONE is normal Bobble Engine. 
 * The BOBBLE_TYPE_THREE is for Crop face. (and implicitly for To Star Engine)
 *
 */
public class BobbleType {
    
    /** BobbleEngine type 1 */
    public static final int BOBBLE_TYPE_ONE = 2001;
    
    /** BobbleEngine type 3 */
    public static final int BOBBLE_TYPE_THREE = 2002;
    
    /** BobbleEngine type 4 */
    public static final int BOBBLE_TYPE_FOUR = 2003;
    
    /** BobbleEngine type 8 */
    public static final int BOBBLE_TYPE_EIGHT = 2004;
    
    /** BobbleEngine type 11 */
    public static final int BOBBLE_TYPE_ELEVEN = 2007;
    
    /**
     * The IDs are not sequential, and 2005 is unused here.
     */
    public static final int BOBBLE_TYPE_GPU = 2006;
    
}
