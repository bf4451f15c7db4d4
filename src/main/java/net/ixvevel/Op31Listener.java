/*
 * Callback interface that receives one Op31Reader message frame.
 */
package net.ixvevel;

public interface Op31Listener {
    void onMesg(final Op31Reader mesg);
}
