package app.common;

public abstract class WorkerThreadHolder {

    /**
     * Jesli watek pracuje to przerwij jego dzialanie
     * */
    public static  Thread workerThread;

    public static void interruptWorker() {
        if (workerThread != null) {
            workerThread.interrupt();
        }
    }

}
