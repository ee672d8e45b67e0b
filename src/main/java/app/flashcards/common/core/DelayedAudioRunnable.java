/*
 * Holds the Audio activity and, when the posting handler runs it, calls
 * registerConnectivityReceiver on it; nothing else happens here.
 */
package app.flashcards.common.core;

import ua.org.quatetor.easyflashcardsadmob.Audio;

/**
 * Posted with a delay by Audio when it opens with a deck: registers the connectivity receiver,
 * which starts the playback.
 */
public class DelayedAudioRunnable implements Runnable {
    public final Audio activity;

    public DelayedAudioRunnable(Audio activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.registerConnectivityReceiver();
    }
}
