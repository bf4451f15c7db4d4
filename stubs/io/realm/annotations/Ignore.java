// Stand-in for Realm Java's io.realm.annotations.Ignore: marks a field Realm does not store
// (the in-memory stand-in keeps whole objects, so it only marks).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
