/*
 * Null-tolerant content equality for primitive arrays, delegating to Arrays.equals. Two nulls
 * compare equal, one null against an array is false, and otherwise lengths and every element must
 * match in order.
 */
package app.util.arrays

import java.util.Arrays

open class ArrayEquals : ArrayEqualsBase() {
    companion object {
        @JvmStatic
        fun ShortArray?.contentEqualsShort(other: ShortArray?): Boolean {
            return Arrays.equals(this, other)
        }

        @JvmStatic
        fun IntArray?.contentEqualsInt(other: IntArray?): Boolean {
            return Arrays.equals(this, other)
        }

        @JvmStatic
        fun ByteArray?.contentEqualsByte(other: ByteArray?): Boolean {
            return Arrays.equals(this, other)
        }

        @JvmStatic
        fun LongArray?.contentEqualsLong(other: LongArray?): Boolean {
            return Arrays.equals(this, other)
        }
    }
}
