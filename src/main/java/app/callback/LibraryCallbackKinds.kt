package app.callback

import analytics.AnalyticsDispatcher
import analytics.AnalyticsObserver
import android.view.Surface
import androidx.camera.core.impl.CameraControlInternal
import common.TaskResult
import io.reactivex.functions.Consumer
import deferred.DeferredValue
import deferred.ValueProvider
import executors.CameraExecutors
import functional.ApplyFunction
import futurechain.AsyncFunctionAdapter
import futurechain.ChainedFuture
import futurechain.ChainingFuture
import futurechain.FutureHelpers
import futurechain.ImmediateResult
import futures.TaskCallback
import guard.SyncGuard
import listeners.EventFlags
import listeners.ListenerGroup
import playback.PlaybackSession
import preview.SurfaceResultConsumer
import scheduling.Uploader
import sqlhelper.SqlRunner
import sqlite.Database
import tasks.TaskSource
import transport.TransportTarget
import java.util.Objects

/*
 * Library code, not built (listed in excluded-sources.txt): the kinds that R8 merged into
 * app.callback.CallbackDispatcher from libraries. They are CameraX's ImageCapture takePicture chain
 * and torch and its TextureViewImplementation provideSurface (kinds 0-2), Google DataTransport's
 * Uploader loadBatch under its SynchronizationGuard (4), ExoPlayer's AnalyticsCollector ListenerSet
 * iteration (5), and a chained deferred-value handler, a task completion and an SQL argument binder
 * (6, 7 and the apply kind). They reach the libraries' private members, so they cannot be joined to
 * the served libraries' public calls; the libraries do this work themselves, and nothing in the app
 * creates these kinds. CallbackDispatcher keeps the app's own kinds.
 */
class LibraryCallbackKinds private constructor(
        @JvmField val kind: Int,
        @JvmField val target: Any?,
        @JvmField val arg: Any?) : TaskCallback.Resolver, ApplyFunction, SyncGuard.CriticalWork,
        ListenerGroup.IterationFinishedListener, DeferredValue.Handler, Consumer<Any?> {

    constructor(target: androidx.camera.core.e_2, arg: androidx.camera.core.e_2.m_2) : this(1, target, arg)

    constructor(target: androidx.camera.view.e_2, arg: Surface) : this(2, target, arg)

    constructor(target: Uploader, arg: TransportTarget) : this(4, target, arg)

    constructor(target: AnalyticsDispatcher, arg: PlaybackSession) : this(5, target, arg)

    constructor(target: DeferredValue.Handler, arg: DeferredValue.Handler) : this(6, target, arg)

    constructor(target: TaskSource, arg: TaskResult) : this(7, target, arg)

    override fun onIterationFinished(listener: Any?, flags: EventFlags) {
        val dispatcher = target as AnalyticsDispatcher
        val player = arg as PlaybackSession
        val observer = listener as AnalyticsObserver
        val events = flags as AnalyticsObserver.Events

        val previousEventTimes = dispatcher.eventTimes
        events.eventTimes.clear()
        for (i in 0 until events.flags.size()) {
            com.google.android.exoplayer2.util.a_2.a(i >= 0 && i < events.flags.size())
            val key = events.flags.keyAt(i)
            val currentEventTimes = events.eventTimes
            val eventTime = previousEventTimes.get(key)
            Objects.requireNonNull(eventTime)
            currentEventTimes.append(key, eventTime)
        }
        observer.onEventsReady()
    }


    override fun onComplete(error: Exception?) {
        val taskSource = target as TaskSource
        val data = arg as TaskResult
        if (error != null) {
            taskSource.setError(error)
        } else {
            taskSource.setResult(data)
        }

    }


    override fun execute(): Any? {
        val uploader = target as Uploader
        val transportTarget = arg as TransportTarget

        return uploader.store.loadPending(transportTarget)
    }


    override fun apply(db: Any?): Any? {
        val query = target as SqlRunner.PendingQuery
        val binder = arg as ApplyFunction
        val database = db as Database
        // SQL arguments are bound starting at index 1
        return binder.apply(database.compileStatement(query.sql).also { s ->
            query.args.forEachIndexed { i, a ->
                when (a) {
                    null -> s.bindNull(i + 1)
                    is Long -> s.bindLong(i + 1, a)
                    is Double -> s.bindDouble(i + 1, a)
                    is String -> s.bindString(i + 1, a)
                    is ByteArray -> s.bindBlob(i + 1, a)
                }
            }
        })
    }


    override fun handle(provider: ValueProvider) {

        val first = target as DeferredValue.Handler
        val second = arg as DeferredValue.Handler

        first.handle(provider)
        second.handle(provider)

    }

    override fun attachCompleter(completer: TaskCallback.Result): Any? {
        return when (kind) {

            0 -> {
                val capture = target as androidx.camera.core.e_2
                val request = arg as androidx.camera.core.e_2.f_2
                capture.A.d(ImageAvailableForwarder(completer), CameraExecutors.direct())

                val state = androidx.camera.core.e_2.m_2()

                synchronized(capture.p) {
                    if (capture.p.get() == null) {
                        capture.p.set(capture.p())
                    }
                }

                val chain = ChainedFuture.from(
                        if (!capture.o_3 && capture.p() != 0) FutureHelpers.immediate(null)
                        else capture.k.a(androidx.camera.core.g_2(capture), 0L, null))
                        .transformAsync(CaptureStepFunction(capture, state, 0), capture.s_3)
                        .transformAsync(CaptureStepFunction(capture, state, 1), capture.s_3)

                val mapper = CaptureResultFunction.INSTANCE
                val chainExecutor = capture.s_3
                val adapted = AsyncFunctionAdapter(mapper)
                val chaining = ChainingFuture(adapted, chain)
                chain.delegate.addListener(chaining, chainExecutor)

                val issued = ChainedFuture.from(chaining).transformAsync(IssueCaptureFunction(capture, request), capture.s_3)
                val processing = androidx.camera.core.f_2(capture, state, completer)
                val issueExecutor = capture.s_3
                val callbackListener = FutureHelpers.CallbackListener(issued, processing)
                issued.delegate.addListener(callbackListener, issueExecutor)

                val forwarder = CompletionForwarder(issued)
                val executor = CameraExecutors.mainThread()
                val future = completer.future
                if (future != null) {
                    future.addListener(forwarder, executor)
                }
                "takePictureInternal"
            }
            1 -> {
                val useCase: CameraUseCase = target as androidx.camera.core.e_2
                val state = arg as androidx.camera.core.e_2.m_2
                val control = useCase.cameraControl()
                state.b = true
                Objects.requireNonNull(control as CameraControlInternal.a)
                val result = FutureHelpers.immediate(null)
                val forwarder = CompletionForwarder(completer)
                val executor = CameraExecutors.mainThread()
                (result as ImmediateResult).addListener(forwarder, executor)
                "openTorch"
            }
            else -> {
                val impl = target as androidx.camera.view.e_2
                val surface = arg as Surface
                CameraLog.debug("TextureViewImpl", "Surface set on Preview.", null)
                val surfaceRequest = impl.g
                val executor = CameraExecutors.mainThread()
                surfaceRequest.provideSurface(surface, executor, SurfaceResultConsumer(completer))

                "provideSurface[request=" + impl.g + " surface=" + surface + "]"
            }
        }
    }
}
