package app.call

import app.dispatch.CallManager
import app.dispatch.EventSink
import app.dispatch.IncomingCall
import app.dispatch.OutgoingCall
import gateway.LoopbackSignaling
import org.junit.After
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** Keeps every task scheduled or executed on it, with its delay and period, instead of running it; tests run them. */
class ControlledExecutor : ScheduledThreadPoolExecutor(1) {
    class Job(val task: Runnable, val delayMs: Long, val periodMs: Long, val future: ScheduledFuture<*>)

    val jobs = CopyOnWriteArrayList<Job>()

    // The returned future stands for the task (it can be cancelled); its own placeholder never comes due.
    private fun keep(task: Runnable, delay: Long, period: Long, unit: TimeUnit): ScheduledFuture<*> =
        super.schedule(Runnable {}, 1, TimeUnit.DAYS).also { jobs += Job(task, unit.toMillis(delay), unit.toMillis(period), it) }

    // execute() comes here too, with delay 0
    override fun schedule(command: Runnable, delay: Long, unit: TimeUnit) = keep(command, delay, 0, unit)

    override fun scheduleWithFixedDelay(command: Runnable, initialDelay: Long, delay: Long, unit: TimeUnit) =
        keep(command, initialDelay, delay, unit)
}

/** Calls as a caller builds them: one manager, loopback signaling, a controlled executor and a sink keeping the events. */
abstract class CallFixture {
    val signaling = LoopbackSignaling()
    val executor = ControlledExecutor()
    val manager = CallManager()
    val events = ArrayList<Any>()
    private val sink = EventSink { events.add(it) }

    fun outgoing(id: String) = OutgoingCall(manager, id, signaling.connection, executor, sink, "alice", false)

    fun incoming(id: String) = IncomingCall(manager, id, signaling.connection, executor, sink)

    @After
    fun closeCalls() {
        executor.shutdownNow()
        signaling.close()
    }
}
