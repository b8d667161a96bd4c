/* Stand-in for cameraview 1.x (com.otaliastudios; only 2.x, with another API, is served here):
 * what the opened camera supports. The stand-in camera offers every value. */
package com.otaliastudios.cameraview;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class CameraOptions {
    public Set<Facing> getSupportedFacing() {
        return new HashSet<>(EnumSet.allOf(Facing.class));
    }

    public Set<Flash> getSupportedFlash() {
        return new HashSet<>(EnumSet.allOf(Flash.class));
    }

    public Set<Hdr> getSupportedHdr() {
        return new HashSet<>(EnumSet.allOf(Hdr.class));
    }

    public Set<WhiteBalance> getSupportedWhiteBalance() {
        return new HashSet<>(EnumSet.allOf(WhiteBalance.class));
    }
}
