/*
 * Kinds of model, stored in RemoteModel.modelType and compared in its equals and hashCode.
 */
package mlkit.common.internal;

import androidx.annotation.RecentlyNonNull;

public enum ModelType {
    @RecentlyNonNull UNKNOWN,
    @RecentlyNonNull BASE,
    @RecentlyNonNull AUTOML,
    @RecentlyNonNull TRANSLATE,
    @RecentlyNonNull ENTITY_EXTRACTION,
    @RecentlyNonNull CUSTOM,
    @RecentlyNonNull DIGITAL_INK
}
