/*
 * Callback interface that receives one Op9Reader message frame.
 */
package net.ixvevel;

public interface Op9Listener {
    void onMesg(final Op9Reader mesg);
}
