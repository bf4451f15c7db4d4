/*
 * Callback interface that receives one Op80Reader message frame.
 */
package net.ixvevel;

public interface Op80Listener {
    void onMesg(final Op80Reader mesg);
}
