/*
 * Holds two public int constants used as codes for progress indicator styles.
 */
package com.bravitix.gizthon.component.listview.progressindicator;

public class ProgressStyle {
    public final static int SysProgress = -1;
    public final static int BallSpinFadeLoader = 22;
}
