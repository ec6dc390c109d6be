package b.g

/**
 * Adds nothing of its own and only extends h_2.
 */
internal open class i : h_2()
