/*
 * Callback interface that receives one Op184Reader message frame.
 */
package net.ixvevel;

public interface Op184Listener {
    void onMesg(final Op184Reader mesg);
}
