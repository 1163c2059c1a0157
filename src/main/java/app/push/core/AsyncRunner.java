/*
 * Sends background work to one shared static TaskQueue, wrapping plain Runnables in RunnableTask
 * so they queue like tasks.
 */
package app.push.core;

public class AsyncRunner {
    private static TaskQueue executor = new TaskQueue(true, 20);

    public static void execute(Runnable runnable) {
        executor.enqueue(new RunnableTask(runnable));
    }
    public static void executeTask(TaskQueue.Task task) {
        executor.enqueue(task);
    }
    public static void executeDelayed(TaskQueue.Task task, long delay) {
        executor.executeDelayed(task, delay);
    }
}
