// Stand-in for the SMS verification SDK's key handshake with its server (not served by Maven Central).
package common;

/**
 * The SDK waits on getLock() until the handshake answers. The stand-in has no key exchange:
 * its handshake answers at once, by notifying the waiter.
 */
public class HandshakeState {
    private static final Object LOCK = new Object();

    public static boolean isReady() {
        return true;
    }

    public static Object getLock() {
        Thread answer = new Thread(new Runnable() {
            @Override
            public void run() {
                // The caller takes the lock and waits; notify until it has started waiting.
                for (int i = 0; i < 20; i++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (LOCK) {
                        LOCK.notifyAll();
                    }
                }
            }
        });
        answer.setDaemon(true);
        answer.start();
        return LOCK;
    }
}
