/*
 * Base for the chat screen. initView wires the list, the input and the controls, and initData
 * opens the message store, loads the newest page and lets the subclass check for updates and
 * activation. sendMessage turns the typed text and the whole visible history into a question item,
 * an empty reply item and a context list, and passes them to the subclass's sendChatRequest.
 * sendRequest posts the chat request and streams the answer into that reply on the main thread,
 * saving it when the stream ends. The adapter's list is shared state that every path edits
 * directly and then notifies.
 */
package com.ixbevan.star.wars.ui.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.extstars.android.ui.BaseEnjoyActivity;
import com.ixbevan.star.chat.gpt.R;
import com.ixbevan.star.wars.AA;
import com.ixbevan.star.wars.ui.ChatSettingsAct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.ApiClient;
import app.common.ApiObserver;
import app.common.ChatConfig;
import app.common.ChatMessage;
import app.common.ChatRequest;
import app.common.HttpHelper;
import app.common.MessageItem;
import app.common.ReplyItem;
import app.common.RxUtils;
import common.support.StorageCompat;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSource;

/** The chat screen: the message list, the input and the send control; replies stream in from the chat API. */
public abstract class BaseChatAct extends BaseEnjoyActivity implements View.OnClickListener {
    /**
     * Messages fetched per page from messageDb when older history loads.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * True from the start of sendRequest until its stream completes or fails.
     */
    public final AtomicBoolean isSending = new AtomicBoolean();
    public final AtomicBoolean useGpt4 = new AtomicBoolean();
    public final AtomicBoolean isSelectMode = new AtomicBoolean();
    /** The chat's prompt and model; null means AppSdk's default config. */
    public ChatConfig chatConfig;
    public MessageAdapter messageAdapter = new MessageAdapter();
    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public long lastTapTime;
    /** The page of saved messages loaded last; 0 is the newest. */
    public int currentPosition;
    /**
     * Defaults to the system double-tap timeout.
     */
    public long quoteDelayMillis = ViewConfiguration.getDoubleTapTimeout();
    /**
     * Created in initData, so it is still null while initView runs.
     */
    public MessageDb messageDb;
    private ListView listView;
    private EditText input;
    private View loading;

    public abstract void checkUpdate();

    public abstract void checkActiveIfStale();

    public abstract boolean isVipUser();

    public abstract void showActivateDialog();

    /**
     * Receives the empty reply already shown at the end of the list and the history that ends with
     * the new question.
     */
    public abstract void sendChatRequest(ReplyItem reply, List<ChatMessage> contexts);

    public abstract boolean onMessageLongClick(View contentView, MessageItem item);

    public void onMessageAction(View view, MessageItem item) {
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.act_main);
        listView = findViewById(R.id.lv_messages);
        listView.setAdapter(messageAdapter);
        input = findViewById(R.id.et_input);
        loading = findViewById(R.id.loading);
        findViewById(R.id.iv_send_container).setOnClickListener(this);
        findViewById(R.id.btn_settings).setOnClickListener(this);
    }

    @Override
    public void initData(Bundle bundle) {
        messageDb = new MessageDb(this);
        // With the list empty, page 0 loads the newest messages.
        requestMoreMessages(0);
        checkUpdate();
        checkActiveIfStale();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_settings) {
            startActivity(new Intent(this, ChatSettingsAct.class));
        }
    }

    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    public String getRequestKey() {
        return AA.getConfig().getApiKey();
    }

    public boolean hasStoragePermission() {
        // The permission matters only on legacy storage; otherwise this is always true.
        return !StorageCompat.isLegacyStorage() || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void sendMessage() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and leaves the field unchanged.
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        List<ChatMessage> contexts = new ArrayList<>();
        // Every item shown becomes context: reqType 1 as user, anything else as assistant. A list
        // of hi and hello plus the text how gives user hi, assistant hello, user how.
        for (MessageItem item : messageAdapter.getItems()) {
            contexts.add(new ChatMessage(item.info.reqType == 1 ? "user" : "assistant", item.info.content));
        }
        contexts.add(new ChatMessage("user", text));
        MessageItem question = new MessageItem();
        question.info.reqType = 1;
        question.info.content = text;
        // Saved before the reply links to it, so refMsgId takes the question's id as it stands
        // after saving.
        messageDb.save(question);
        ReplyItem reply = new ReplyItem();
        reply.info.refMsgId = question.info.id;
        messageAdapter.getItems().add(question);
        messageAdapter.getItems().add(reply);
        messageAdapter.notifyDataSetChanged();
        // Scrolls to the reply placeholder, which is the last row.
        scrollToItem(messageAdapter.getCount() - 1);
        // The reply is saved later, and only once its stream completes.
        sendChatRequest(reply, contexts);
    }

    /** Posts the prompt messages and the chat (or only the question) to url; streams the reply in, saved when done. */
    public void sendRequest(String url, String key, ReplyItem reply, ChatRequest request, boolean isConversation,
                            List<ChatMessage> messages, List<ChatMessage> contexts) {
        isSending.set(true);
        // The prompt messages come first, and request.messages is overwritten, so the caller's
        // request afterwards holds exactly what was sent.
        request.messages = new ArrayList<>(messages);
        // Outside conversation mode only the last context, the new question, is sent; with 3
        // contexts this is subList(2, 3). contexts must not be empty.
        request.messages.addAll(isConversation ? contexts : contexts.subList(contexts.size() - 1, contexts.size()));
        RequestBody body = RequestBody.create(ApiClient.GSON.toJson(request), MediaType.get("application/json"));
        // Sent through the shared client, so the token header goes along with this bearer key.
        Request http = new Request.Builder().url(url).header("Authorization", "Bearer " + key).post(body).build();
        addSubscription(Observable.<String>create(emitter -> {
            try (Response response = HttpHelper.execute(http)) {
                BufferedSource source = response.body().source();
                // Reads server-sent event lines until the [DONE] marker or the end of the body;
                // blank separator lines and other fields are skipped.
                for (String line; (line = source.readUtf8Line()) != null && !line.equals("data: [DONE]"); ) {
                    if (line.startsWith("data:")) {
                        // substring(5) drops the data: prefix, and Gson tolerates the leading
                        // space that remains. Only the first choice's delta is used.
                        ChatMessage delta = ApiClient.GSON.fromJson(line.substring(5), Chunk.class).choices.get(0).delta;
                        // Chunks without content, such as one that carries only the role, are not
                        // emitted.
                        if (delta.content != null) {
                            emitter.onNext(delta.content);
                        }
                    }
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).compose(RxUtils.applySchedulers()).subscribeWith(new ApiObserver<String>() {
            @Override
            public void onSuccess(String text) {
                // Each chunk is appended on the main thread; content starts empty, so the first
                // chunk becomes the whole text.
                reply.info.content += text;
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e) {
                // The error text replaces any partial answer, and the reply is not saved.
                reply.info.content = getString(R.string.chat_request_fail, e.getMessage());
                messageAdapter.notifyDataSetChanged();
                isSending.set(false);
            }

            // Overrides ApiObserver's empty onComplete, so the finished reply is stored with its
            // full text.
            @Override
            public void onComplete() {
                messageDb.save(reply);
                isSending.set(false);
            }
        }));
    }

    public void requestMoreMessages(int page) {
        List<MessageItem> items = messageAdapter.getItems();
        // Loads up to PAGE_SIZE messages before the oldest one shown, or before Long.MAX_VALUE
        // when the list is empty; if the first shown id is 40, this asks for before(40, 20).
        List<MessageItem> earlier = messageDb.before(items.isEmpty() ? Long.MAX_VALUE : items.get(0).info.id, PAGE_SIZE);
        if (!earlier.isEmpty()) {
            // currentPosition moves only when something was found, so it stays on the last page
            // that had messages.
            currentPosition = page;
            // The page is inserted at the front, so the first item stays the oldest and the newest
            // stays at the end.
            items.addAll(0, earlier);
            messageAdapter.notifyDataSetChanged();
        }
    }

    public void scrollToItem(int position) {
        listView.setSelection(position);
    }

    /**
     * The shape Gson reads from each streamed data line: a list of choices, each carrying a delta
     * message.
     */
    private static class Chunk {
        List<Choice> choices;

        static class Choice {
            ChatMessage delta;
        }
    }

    public class MessageAdapter extends BaseAdapter {
        /**
         * The activity edits this list directly, and every change must be followed by
         * notifyDataSetChanged.
         */
        private final List<MessageItem> items = new ArrayList<>();

        public List<MessageItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public MessageItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so the ids shift when older pages are prepended.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // Rows are recycled, so every view and listener below is set again on each bind.
                view = getLayoutInflater().inflate(R.layout.item_message, parent, false);
            }
            MessageItem item = getItem(position);
            TextView message = view.findViewById(R.id.tv_msg);
            message.setText(item.info.content);
            // The listeners capture this position's item and replace those left by the row's
            // earlier item.
            message.setOnLongClickListener(v -> onMessageLongClick(v, item));
            View quote = view.findViewById(R.id.tv_msg_quote);
            // The quote control shows only for messages linked to a question with a positive id.
            quote.setVisibility(item.info.refMsgId > 0 ? View.VISIBLE : View.GONE);
            quote.setOnClickListener(v -> onMessageAction(v, item));
            // Quote and share clicks both go to onMessageAction with the clicked view; it does
            // nothing unless a subclass overrides it.
            view.findViewById(R.id.tv_share_chat).setOnClickListener(v -> onMessageAction(v, item));
            return view;
        }
    }
}
