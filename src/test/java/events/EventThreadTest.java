/*
 * Exercises EventThread's single worker. Tasks queued with execute run in order on a thread named
 * EventThread, and a nested execute from that thread runs at once. Once the queue empties, even
 * after a failing task, the executor, the instance and the task count are cleared.
 */
package events;

import static org.junit.Assert.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;

public class EventThreadTest {

    private static void awaitIdle() throws InterruptedException {
        // Waits up to about two seconds (200 × 10 ms) for the executor to be released, since the
        // tests share EventThread's static state and each must start from idle.
        for (int i = 0; i < 200 && EventThread.getExecutor() != null; i++) Thread.sleep(10);
        assertNull(EventThread.getExecutor());
    }

    @Test
    public void queuedTasksRunInOrderThenExecutorShutsDown() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        for (int i = 0; i < 3; i++) {
            final int n = i;
            EventThread.execute(() -> seen.add(n + Thread.currentThread().getName()
                    + EventThread.isEventThread()));
        }
        awaitIdle();
        assertEquals(List.of("0EventThreadtrue", "1EventThreadtrue", "2EventThreadtrue"), seen);
        assertEquals(0, EventThread.getTaskCount());
        assertNull(EventThread.getInstance());
    }

    @Test
    public void executeOnEventThreadRunsInline() throws Exception {
        List<String> seen = new CopyOnWriteArrayList<>();
        EventThread.executeAsync(() -> {
            EventThread.execute(() -> seen.add("inner"));
            seen.add("outer");
        });
        awaitIdle();
        assertEquals(List.of("inner", "outer"), seen);
    }

    @Test
    public void failingTaskStillReleasesExecutor() throws Exception {
        EventThread.executeAsync(() -> { throw new IllegalStateException("boom"); });
        awaitIdle();
        List<Boolean> seen = new CopyOnWriteArrayList<>();
        EventThread.executeAsync(() -> seen.add(EventThread.isEventThread()));
        awaitIdle();
        assertEquals(List.of(true), seen);
    }
}
