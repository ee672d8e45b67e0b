/*
 * Starts listening with the intent ChatBot already built. The recognizer and the intent are read
 * from ChatBot at run time, not captured at construction.
 */
package app.flashcards.core.shared;

import ua.org.quatetor.easyflashcardsadmob.ChatBot;

/**
 * Starts the chat bot's speech recognizer with its recognizer intent. ChatBot posts it to its main
 * handler once a reply has been spoken.
 */
public class ListeningTask implements Runnable {
    public final ChatBot chatBot;

    public ListeningTask(ChatBot chatBot){
        this.chatBot = chatBot;
    }

    @Override
    public void run() {
        chatBot.speechRecognizer.startListening(chatBot.recognizerIntent);
    }
}
