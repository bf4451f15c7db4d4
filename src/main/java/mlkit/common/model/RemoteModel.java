/*
 * Base model description identified by name, base model options and type; equals, hashCode and
 * toString all read these same three fields, so models with matching fields are equal and hash
 * alike.
 */
package mlkit.common.model;

import androidx.annotation.RecentlyNonNull;

import j.e.a.b.i.i.w_2;
import mlkit.common.internal.ModelType;
import mlkit.common.internal.remote.RemoteModelOptions;

import java.util.Arrays;
import java.util.EnumMap;

import t.b.k.m;

public abstract class RemoteModel {
    public String modelName;
    public RemoteModelOptions baseModel;
    public ModelType modelType;

    static {
        new EnumMap<>(RemoteModelOptions.class);
        new EnumMap<>(RemoteModelOptions.class);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // instanceof admits any RemoteModel subclass, so a DefaultRemoteModel equals a model of
        // another subclass whose name, base model and type all match.
        if (!(obj instanceof RemoteModel)) {
            return false;
        }
        RemoteModel remoteModel = (RemoteModel) obj;
        // m.i.P is applied to each of the three field pairs, and all three must pass for equality.
        if (!(m.i.P(modelName, remoteModel.modelName) && m.i.P(baseModel, remoteModel.baseModel) && m.i.P(modelType, remoteModel.modelType))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode accepts null elements, so unset fields still hash.
        return Arrays.hashCode(new Object[]{modelName, baseModel, modelType});
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        // Each field is passed to the helper's a method with its label.
        w_2 helper = new w_2("RemoteModel");
        helper.a("modelName", modelName);
        helper.a("baseModel", baseModel);
        helper.a("modelType", modelType);
        return helper.toString();
    }
}
