package app.conversation;

class LoadDetailsDoneTask implements Runnable {
    final LoadDetailsTask task;

    LoadDetailsDoneTask(LoadDetailsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.resultCallback != null) {
            task.resultCallback.onSuccess(task.list);
        }
    }
}
