/*
 * Listens to MessageNotifier and passes each incoming message to the ConversationCallback
 * presenter, first unwrapping holder types to a V2TIMMessage. It also forwards fetch, delete and
 * unread-update calls to IMConversationManager. filterConversations picks out conversations whose
 * group id appears in ConversationRegistry.dismissedGroupIds and removes those ids from the
 * registry. It then sends the picked conversations one after another through syncNext and returns
 * the list without them. The constructor registers the observer and unregister detaches it.
 */
package app.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.melteria.draw.im.model.BaseChatMessage;


import app.chat.message.MessageHolder;
import app.chat.message.ConversationItem;

import app.im.callback.ConversationCallback;

import app.im2.ConversationRegistry;
import app.im2.MessageNotifier;

import app.chat.util.IMConversationManager;

import app.crypto.StringCipher;

public class ConversationSync implements Observer {

    private static final String TAG = StringCipher.decrypt("Mw4AEgQCEggaHQ4eIAIEHQEPBAQb");

    /**
     * Cursor into the list being synced. It starts at -1 so that the first increment in syncNext
     * yields index 0, and filterConversations resets it before each run.
     */
    private int currentIndex = -1;
    private ConversationCallback presenter;

    public ConversationSync(ConversationCallback presenter) {
        // Registers with the shared notifier, which then calls update; call unregister to stop
        // receiving messages.
        MessageNotifier.getInstance().addObserver(this);
        this.presenter = presenter;
    }

    // Handles the list one conversation at a time; each callback moves on to the next one.
    private void syncNext(ArrayList<V2TIMConversation> list){
        ++currentIndex;
        // Ends the chain once the cursor passes the last item: for a list of two, indices 0 and 1
        // are sent and index 2 stops.
        if (currentIndex < 0 || currentIndex >= list.size()) {
            return;
        }

        // The next send starts only from inside this callback, so sends run strictly one at a
        // time.
        sendConversation(list.get(currentIndex), new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                // Errors also advance the cursor, so one failed send does not stop the remaining
                // conversations.
                syncNext(list);
            }

            @Override
            public void onSuccess() {
                syncNext(list);
            }
        });
    }

    public List<V2TIMConversation> filterConversations(List<V2TIMConversation> conversations){
        if (conversations != null && conversations.size() > 0){
        if (ConversationRegistry.dismissedGroupIds != null && ConversationRegistry.dismissedGroupIds.size() > 0){
            ArrayList<V2TIMConversation> sync = new ArrayList<>();
            for (int i = 0; i < conversations.size(); i++) {
                V2TIMConversation c = conversations.get(i);
                final String groupId = c.getGroupID();
                // The id is removed on a match, so a later call will not pick it up again.
                if (ConversationRegistry.dismissedGroupIds.contains(groupId)){
                    sync.add(c);
                    ConversationRegistry.dismissedGroupIds.remove(groupId);
                }
            }
            if (sync.size() > 0){
                currentIndex = -1;
                syncNext(sync);
                // The argument list is changed in place and must be modifiable; the caller keeps
                // only conversations that were not picked for sync.
                conversations.removeAll(sync);
            }
        }}
        return conversations;
    }

    public void sendConversation(V2TIMConversation conversation, V2TIMCallback callback){
        ConversationItem conv = new ConversationItem(conversation);
        dispatchSend(conv, callback);
    }

    public void dispatchSend(ConversationItem conversation, V2TIMCallback callback){
        IMConversationManager.getInstance().updateUnreadConv(conversation, callback);
    }

    public void fetchConversations(long seq, app.im.listener.ConversationCallback callback){
        // Passes the stored presenter along with the caller's callback.
        IMConversationManager.getInstance().fetchConversations(seq, presenter, callback);
    }

    public void deleteConversation(ConversationItem conversation, V2TIMCallback callback){
        IMConversationManager.getInstance().deleteConversation(conversation, callback);
    }

    public void unregister(){
        MessageNotifier.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Each of the three recognised argument types ends in the same onMessageReceived call with
        // true; any other argument is ignored.
        if (observable instanceof MessageNotifier){
            if (arg instanceof V2TIMMessage){
                V2TIMMessage msg = (V2TIMMessage) arg;
                presenter.onMessageReceived(msg, true);
            }
            else if (arg instanceof BaseChatMessage){
                BaseChatMessage cm = (BaseChatMessage)arg;
                V2TIMMessage msg = cm.getMessage();
                presenter.onMessageReceived(msg, true);
            }
            else if (arg instanceof MessageHolder){
                MessageHolder cm = (MessageHolder) arg;
                V2TIMMessage msg = cm.getMessage();
                presenter.onMessageReceived(msg, true);
            }
        }
    }
}
