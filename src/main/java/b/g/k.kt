package b.g

internal open class k : j() {
    public companion object {
        /**
         * Last valid index, so an empty sequence gives -1 and 0..a() is empty.
         */
        @JvmStatic
        public fun CharSequence.a(): Int = length - 1

        @JvmStatic
        private fun CharSequence.a(chars: CharArray, startIndex: Int, ignoreCase: Boolean, last: Boolean): Pair<Int, Char>? {
            // A single case-sensitive char in a String uses the String's own indexOf.
            if (!ignoreCase && chars.size == 1 && this is String) {
                val char = chars.single()
                val index = if (last) lastIndexOf(char, startIndex) else indexOf(char, startIndex)
                return if (index < 0) null else index to char
            }

            // startIndex is clamped into range, e.g. length 5, start 9, last scans 4 downTo 0.
            val indices: IntProgression = if (last) (startIndex.coerceAtMost(a()) downTo 0) else (startIndex.coerceAtLeast(0)..a())

            for (index in indices) {
                val charAtIndex = get(index)

                // Returns the char from chars, which may differ in case from the text.
                val matchingChar = chars.firstOrNull { it.equals(charAtIndex, ignoreCase = ignoreCase) }
                if (matchingChar != null)
                    return index to matchingChar
            }

            return null
        }

        @JvmStatic
        public fun CharSequence.a(chars: CharArray, startIndex: Int, ignoreCase: Boolean): Int {
            // Returns -1 when no char matches.
            return a(chars, startIndex, ignoreCase, last = false)?.first ?: (-1)
        }

        @JvmStatic
        public fun CharSequence.a(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int =
            if (!ignoreCase && this is String) this.indexOf(char, startIndex)
            else a(charArrayOf(char), startIndex, ignoreCase)
    }
}
