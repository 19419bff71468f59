/*
 * run completes the completer with null, whatever kind and core hold, so anything waiting on that
 * completer resumes once this runnable is executed.
 */
package app.dispatch;

import camera.CameraCore;

import concurrent.Completer;

/**
 * Runnables merged into one class, as MessageDispatcher merges callbacks. Kind 16 is the last step of a CameraX
 * shutdown: once every camera is released, the shutdown's completer is completed.
 */
public final class RunnableDispatcher implements Runnable {
    public final int kind;
    public final CameraCore core;
    public final Completer completer;

    public RunnableDispatcher(int kind, CameraCore core, Completer completer) {
        this.kind = kind;
        this.core = core;
        this.completer = completer;
    }

    @Override
    public void run() {
        completer.set(null);
    }
}
