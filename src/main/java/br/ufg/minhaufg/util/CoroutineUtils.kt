package br.ufg.minhaufg.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

object CoroutineUtils {
    /**
     * Starts the block in the given context (the main thread's, for code that updates views) and
     * returns its Job.
     */
    fun launchAsync(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job {
        return CoroutineScope(context).launch(block = block)
    }
}
