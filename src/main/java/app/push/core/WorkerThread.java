/*
 * Named thread that runs the owner's connection.connect() and passes any exception to
 * onConnectionError with code 9.
 */
package app.push.core;

class WorkerThread extends Thread {
    final ConnectionService owner;

    WorkerThread(ConnectionService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.connection.connect();
        } catch (Exception e) {
            owner.onConnectionError(9, e);
        }
    }
}
