/*
 * Callback interface that receives one Op35Reader message frame.
 */
package net.ixvevel;

public interface Op35Listener {
    void onMesg(final Op35Reader mesg);
}
