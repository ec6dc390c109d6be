package b.g

/**
 * Adds no members of its own; all behaviour comes from g_2.
 */
internal open class h_2 : g_2()
