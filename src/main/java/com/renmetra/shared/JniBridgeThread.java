/*
 * Buffers JSON messages from native code in two fixed 128-slot ring queues, one for the UI thread
 * and one for the GL thread. Producers call the synchronized post methods, which fill a slot and
 * bump a running total. A single long-running loop compares each total with its own handled count
 * and, for every pending message, posts a runnable that carries only the slot index. UI messages
 * go one per pass and take priority; GL messages are drained in an inner loop. Nothing is
 * dispatched while GlobalVariables.currentGameActivity is null.
 */
package com.renmetra.shared;

import android.util.Log;

import com.renmetra.targeted.UiMessageHandler;

import org.cocos2dx.lib.Cocos2dxActivity;

public class JniBridgeThread extends Thread {

    /**
     * JniBridgeThread implements a message queueing mechanism, it dispatches queued UI thread messages
     * and GL thread messages to the current game activity.
     */

    // NOTE: the queues are ring buffers; if more than 128 messages are pending, older unhandled
    // messages are overwritten.
    static private final int MESSAGE_QUEUE_LENGTH = 128;

    /**
     * These are running totals, not indices: the slot is count % 128. The totals are volatile so
     * the loop thread sees producer increments. The handled counts are changed only by the loop
     * thread.
     */
    static private volatile int uiTotalMessageCount = 0;
    static private int uiHandledMessageCount = 0;
    static private JniBridgeParameter[] uiQueue = new JniBridgeParameter[MESSAGE_QUEUE_LENGTH];

    static private volatile int glTotalMessageCount = 0;
    static private int glHandledMessageCount = 0;
    static private JniBridgeParameter[] glQueue = new JniBridgeParameter[MESSAGE_QUEUE_LENGTH];

    public JniBridgeThread() {

    }

    static synchronized public void postUiMessage(final JniBridgeParameter messageParameter) {

        // The message is stored in the slot for the old count, then the count advances, so the
        // consumer sees a new count only once its slot is filled.
        uiQueue[uiTotalMessageCount % MESSAGE_QUEUE_LENGTH] = messageParameter;
        uiTotalMessageCount++;
    }

    static synchronized public void postGlMessage(final JniBridgeParameter messageParameter) {

        glQueue[glTotalMessageCount % MESSAGE_QUEUE_LENGTH] = messageParameter;
        glTotalMessageCount++;
    }

    @Override
    public void run() {
        Log.w(toString(), "JniBridgeThread run");

        try {
            // The loop waits five seconds after starting before dispatching anything; posts made
            // in the meantime just accumulate.
            Thread.sleep(5000);
        } catch (Exception ex) {
            if(GlobalVariables.debuggable) Log.e(toString(), ex.getMessage());
        }

        while (true) {

            // Sends one UI message per pass, then continue restarts the loop, so every pending UI
            // message goes out before any GL message. Example: with handled 3 and total 5, slot 3
            // is sent and handled becomes 4; the next pass sends slot 4.
            if (GlobalVariables.currentGameActivity != null
                    && uiHandledMessageCount < uiTotalMessageCount) {

                try {
                    if (GlobalVariables.debuggable) Log.e(toString(), "uiHandledMessageCount / uiTotalMessageCount: " + (uiHandledMessageCount + 1) + " / " + uiTotalMessageCount);
                    // The slot index is fixed and the handled count advanced here, but the
                    // runnable reads the slot later on the UI thread.
                    GlobalVariables.currentGameActivity.runOnUiThread(new JniBridgeUiRunnable(uiHandledMessageCount++ % MESSAGE_QUEUE_LENGTH));

                    // Pauses 50 ms after each dispatched UI message.
                    Thread.sleep(50);
                } catch (Exception ex) {
                    if(GlobalVariables.debuggable) Log.e(toString(), ex.getMessage());
                }

                continue;
            }
            // Drains GL messages until caught up or the activity is gone. The activity is copied
            // into a local so the null check and the call use the same object.
            while(GlobalVariables.currentGameActivity != null
                    && glHandledMessageCount < glTotalMessageCount) {

                try {
                    Cocos2dxActivity activity = GlobalVariables.currentGameActivity;
                    if (activity != null) {
                        if (GlobalVariables.debuggable) Log.e(toString(), "glHandledMessageCount / glTotalMessageCount: " + glHandledMessageCount + " / " + glTotalMessageCount);
                        activity.runOnGLThread(new JniBridgeGlRunnable(glHandledMessageCount++ % MESSAGE_QUEUE_LENGTH));
                        Thread.sleep(50);
                    }
                } catch (Exception ex) {
                    if(GlobalVariables.debuggable) Log.e(toString(), ex.getMessage());
                }
            }
            try {
                // Idle poll interval of 15 ms when both queues are caught up or no activity is
                // set.
                Thread.sleep(15);
            } catch (Exception ex) {
                if(GlobalVariables.debuggable) Log.e(toString(), ex.getMessage());
            }
        }
    }

    /**
     * Holds only the slot index; the message is read from glQueue when run executes on the GL
     * thread, and its JSON is passed to native handleGlMessage.
     */
    private class JniBridgeGlRunnable implements Runnable {

        private int m_indexInQueue = -1;

        public JniBridgeGlRunnable(int indexInQueue) {
            m_indexInQueue = indexInQueue;
        }

        @Override
        public void run() {

            if(GlobalVariables.debuggable) Log.e(toString(), "JniBridgeGlRunnable m_indexInQueue: " + m_indexInQueue);
            if (GlobalVariables.currentGameActivity != null) {
                try {
                    Cocos2dxActivity activity = GlobalVariables.currentGameActivity;
                    if (activity != null) {
                        JniBridge.handleGlMessage(glQueue[m_indexInQueue].getJsonString());
                    }
                } catch (Exception ex) {
                    if(GlobalVariables.debuggable) Log.e(toString(), ex.getMessage());
                }
            }
        }
    }


    /**
     * Runs on the UI thread and hands the queued parameter object itself to UiMessageHandler; an
     * exception is logged only in debuggable builds.
     */
    private class JniBridgeUiRunnable implements Runnable {

        private int m_indexInQueue = -1;

        public JniBridgeUiRunnable(int indexInQueue) {
            m_indexInQueue = indexInQueue;
        }

        @Override
        public void run() {

            if(GlobalVariables.debuggable) Log.e(toString(), "JniBridgeUiRunnable m_indexInQueue: " + m_indexInQueue);
            if (GlobalVariables.currentGameActivity != null) {

                try {
                    UiMessageHandler.handle(uiQueue[m_indexInQueue]);
                } catch (Exception ex) {
                    if(GlobalVariables.debuggable) Log.e(toString(), ex.getMessage());
                }
            }
        }
    }
}
