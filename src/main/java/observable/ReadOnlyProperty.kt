package observable

import kotlin.reflect.KProperty

/**
 * Base interface that can be used for implementing property delegates of read-only properties.
 *
 * This is a generalized supertype of [ReadWriteProperty] that only requires a [getValue] method.
 *
 * Instances of this interface can be used to implement a property (including local and top-level properties)
 * whose getter delegates to another object.
 *
 * @param T the type of object which owns the delegated property.
 * @param V the type of the property value.
 *
 * @see ObservableProperty
 */
public interface ReadOnlyProperty<in T, out V> {
    /**
     * Returns the value of the property for the given object.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @return the property value.
     */
    public operator fun getValue(thisRef: T, property: KProperty<*>): V
}
