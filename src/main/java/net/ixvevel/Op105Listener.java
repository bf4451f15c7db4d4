/*
 * Callback interface that receives one Op105Reader message frame.
 */
package net.ixvevel;

public interface Op105Listener {
    void onMesg(final Op105Reader mesg);
}
