/* Stand-in for cameraview 1.x (com.otaliastudios; only 2.x, with another API, is served here). */
package com.otaliastudios.cameraview;

public enum Grid {
    OFF, DRAW_3X3, DRAW_4X4, DRAW_PHI
}
