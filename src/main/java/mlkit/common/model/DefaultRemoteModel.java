/*
 * Concrete RemoteModel with no members of its own; RegistrationFactory registers this class.
 */
package mlkit.common.model;

public final class DefaultRemoteModel extends RemoteModel {
}
