/*
 * Runs tasks one at a time on a single-thread executor that is created lazily, and tracks its
 * thread as the static instance. executeAsync counts tasks under the class lock. After each task,
 * the count drops, and at zero the executor shuts down and both statics are cleared. A later call
 * then creates a new executor. execute runs the task inline when already on that thread.
 */
package events;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventThread extends Thread {

    public static EventThread instance;

    public static ExecutorService executor;

    public static final Logger logger = Logger.getLogger(EventThread.class.getName());
    public static int taskCount = 0;

    /**
     * Each new thread becomes the static instance, so isEventThread compares against the thread
     * the executor actually uses. The thread copies daemon status from the thread whose call
     * creates it.
     */
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            EventThread.setInstance(new EventThread(r));
            EventThread.getInstance().setName("EventThread");
            EventThread.getInstance().setDaemon(Thread.currentThread().isDaemon());
            return EventThread.getInstance();
        }
    };


    public static int decrementTaskCount() {
        // Post-decrement returns the count before it drops, e.g. 1 when the last task finishes.
        // The caller therefore reads getTaskCount afterward.
        return EventThread.taskCount--;
    }

    public static EventThread getInstance() {
        return instance;
    }

    public EventThread(Runnable target) {
        super(target);
    }

    /** Queues a runnable on the event thread; the executor shuts down once no tasks remain.
     *
     * @param data the runnable to execute
     */
    public static void executeAsync(final Runnable data) {
        Executor currentExecutor;
        synchronized (EventThread.class) {
            // The count rises under the same lock as executor creation and stays above zero until
            // this task ends. A finishing task therefore cannot shut down the executor captured
            // here.
            EventThread.taskCount++;
            if (EventThread.executor == null) {
                EventThread.setExecutor(Executors.newSingleThreadExecutor(threadFactory));
            }
            currentExecutor = EventThread.executor;
        }
        currentExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    data.run();
                } catch (RuntimeException | Error ex) {
                    EventThread.getLogger().log(Level.SEVERE, "Task threw exception", ex);
                    // The error is logged and rethrown, and the finally block still runs, so the
                    // count drops for failing tasks too.
                    throw ex;
                } finally {
                    synchronized (EventThread.class) {
                        EventThread.decrementTaskCount();
                        if (EventThread.getTaskCount() == 0) {
                            EventThread.getExecutor().shutdown();
                            EventThread.setExecutor(null);
                            EventThread.setInstance(null);

                        }
                    }
                }
            }
        });
    }

    public static Logger getLogger() {
        return EventThread.logger;
    }

    public static EventThread setInstance(EventThread instance) {
        EventThread.instance = instance;
        return instance;
    }

    public static int getTaskCount() {
        return EventThread.taskCount;
    }

    public static ExecutorService getExecutor() {
        return EventThread.executor;
    }

    public static ExecutorService setExecutor(ExecutorService executor) {
        EventThread.executor = executor;
        return executor;
    }

    /** Runs a runnable directly when called on the event thread, otherwise queues it.
     *
     * @param data the runnable to execute
     */
    public static void execute(final Runnable data) {
        if (EventThread.isEventThread()) {
            // Runs inline on the event thread, so a nested execute runs at once instead of
            // queueing behind the task that called it.
            data.run();
        } else {
            EventThread.executeAsync(data);
        }
    }

    public static boolean isEventThread() {
        return Thread.currentThread() == EventThread.getInstance();
    }


}
