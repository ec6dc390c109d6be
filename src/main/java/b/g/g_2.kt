package b.g

/**
 * The first part of the chain that h_2, i, j and k extend; it has no members.
 */
internal open class g_2
