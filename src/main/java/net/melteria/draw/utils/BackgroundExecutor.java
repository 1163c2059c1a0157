package net.melteria.draw.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public static BackgroundExecutor instance = new BackgroundExecutor();
    public static final BackgroundExecutor INSTANCE = instance;

    private ExecutorService executor;

    private BackgroundExecutor(){
        executor = Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable){
        executor.execute(runnable);
    }
}
