// Stand-in for Anko's doAsync / uiThread / AnkoAsyncContext (org.jetbrains.anko, anko-commons; not
// served by any registry): runs a task on a background thread, and hands its uiThread block back to
// the main thread while the receiver it was started from is still held.
@file:JvmName("AsyncKt")

package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/** Daemon threads, so that a waiting pool never keeps the process alive. */
private val backgroundExecutor: ExecutorService by lazy {
    Executors.newCachedThreadPool { runnable -> Thread(runnable, "doAsync").apply { isDaemon = true } }
}

fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    // Task exceptions stay in the Future, unprinted, unlike Anko's default handler.
    return backgroundExecutor.submit(Callable { context.task() })
}

/** Runs f with the receiver on the main thread; false, and nothing run, once it is gone. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    val receiver = weakRef.get() ?: return false
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        Handler(Looper.getMainLooper()).post { f(receiver) }
    }
    return true
}
