@file:Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")

package b.g

internal open class j : i() {
    public companion object {
        /**
         * Compares length chars of both regions; out-of-range or negative offsets give false
         * rather than an exception.
         */
        @JvmStatic
        public fun String.a(thisOffset: Int, other: String, otherOffset: Int, length: Int, ignoreCase: Boolean): Boolean =
            if (ignoreCase)
                (this as java.lang.String).regionMatches(true, thisOffset, other, otherOffset, length)
            else
                (this as java.lang.String).regionMatches(thisOffset, other, otherOffset, length)

        @JvmStatic
        public fun String.a(prefix: String, ignoreCase: Boolean = false): Boolean =
            if (ignoreCase)
                /**
                 * Case-insensitive prefix check covers the whole prefix from index 0.
                 */
                a(0, prefix, 0, prefix.length, ignoreCase = true)
            else
                (this as java.lang.String).startsWith(prefix)
    }
}
