package observable

import kotlin.reflect.KProperty

/**
 * Implements the core logic of a property delegate for a read/write property that calls callback functions before or after the value
 * of the property has been changed.
 *
 * @param V the type of the property value.
 *
 */
internal abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {
    /**
     * One stored value per delegate instance: thisRef is ignored, so owners sharing an instance
     * share the value.
     */
    private var value = initialValue

    /**
     * Returns the value of the property.
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     */
    public override operator fun getValue(thisRef: Any?, property: KProperty<*>): V {
        return value
    }

    /**
     * The callback which is called after the change of the property is made. The value of the property
     * has already been changed when this callback is invoked.
     *
     * @param property the metadata for the property.
     * @param oldValue the property value before the change.
     * @param newValue the property value after the change.
     */
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V): Unit { }

    /**
     * The callback which is called before the change of the property is made. The value of the property
     * has not been changed yet.
     * If the callback returns `true`, the value of the property is being set to the new value,
     * and if the callback returns `false`, the new value is discarded and the property remains its old value.
     *
     * @param property the metadata for the property.
     * @param oldValue the property value before the change.
     * @param newValue the property value to be assigned.
     */
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true
    /**
     * Sets the value of the property.
     * @param thisRef the object for which the value is set.
     * @param property the metadata for the property.
     */
    public override operator fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        // Read before the veto so both callbacks see the same previous value.
        val oldValue = this.value
        // A false result leaves the stored value untouched and afterChange is never called.
        if (!beforeChange(property, oldValue, value)) {
            return
        }
        // Stored before afterChange, so getValue inside that callback already returns the new
        // value.
        this.value = value
        afterChange(property, oldValue, value)
    }

    /**
     * The value may be null because V has no upper bound.
     */
    public override fun toString(): String = "ObservableProperty(value=${this.value})"
}
