package org.app.tasks

import kotlin.jvm.functions.Function0
import java.util.concurrent.Callable

/** Adapts a [Function0] to a [Callable] that returns the function's result. */
internal class ResultCallable(private val delegate: Function0<Any?>) : Callable<Any?> {

    /**
     * Whatever delegate.invoke() throws propagates out of call() unchanged.
     */
    override fun call(): Any? {
        return delegate.invoke()

    }

}
