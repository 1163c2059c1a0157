package app.config2;

import java.util.LinkedList;
import java.util.List;

import app.chat.message.ConversationItem;
import app.conversation.ConversationSync;
import app.im.callback.ConversationCallback;

public class ImSession {
    private static volatile ImSession instance;
    public boolean loggedIn;
    public ConversationSync client;
    public List<ConversationItem> listeners = new LinkedList<>();

    private ImSession() { }

    public static ImSession getInstance() {
        if (instance == null) {
            synchronized (ImSession.class) {
                if (instance == null) {
                    instance = new ImSession();
                }
            }
        }
        return instance;
    }

    public void reset(ConversationCallback callback) {
        listeners.clear();
        if (client != null) {
            client.unregister();
        }
        client = new ConversationSync(callback);
        loggedIn = false;
    }

    public void release() {
        if (client != null) {
            client.unregister();
        }
        instance = null;
    }
}
