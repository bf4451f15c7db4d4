/*
 * Callback interface that receives one Op21Reader message frame.
 */
package net.ixvevel;

public interface Op21Listener {
    void onMesg(final Op21Reader mesg);
}
