package org.app.tasks

import app.core.functions.ResultProvider
import java.util.concurrent.Callable

/** Adapts a [ResultProvider] to a [Callable] that returns the provider's result. */
internal class ResultCallable(private val delegate: ResultProvider) : Callable<Any?> {

    /**
     * Whatever delegate.result() throws propagates out of call() unchanged.
     */
    override fun call(): Any? {
        return delegate.result()
    }

}
