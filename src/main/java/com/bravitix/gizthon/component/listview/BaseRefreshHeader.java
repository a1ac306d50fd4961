/*
 * Contract for a pull-to-refresh header: four int state constants, drag movement, release handling
 * and completion.
 */
package com.bravitix.gizthon.component.listview;

public interface BaseRefreshHeader {

    int STATE_NORMAL = 0;
    int STATE_RELEASE_TO_REFRESH = 1;
    int STATE_REFRESHING = 2;
    int STATE_DONE = 3;

    void onMove(float delta);

    boolean releaseAction();

    void refreshComplete();

}
