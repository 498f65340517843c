/*
 * A chat's prompt settings: the prompt messages, a description, the model and the sampling values,
 * with temperature defaulting to 1.
 */
package app.common;

import java.util.List;

public class ChatConfig {
    public boolean multiMessage;
    public List<PromptMessage> messages;
    public String desc;
    public String model;
    public float temperature = 1f;
    public float presence_penalty;
    public float frequency_penalty;
    public boolean isConversation;

    public boolean isMultiMessage() {
        return multiMessage;
    }

    public String getModel() {
        // An empty or null model falls back to a fixed default model name.
        return StrUtils.isEmpty(model) ? "gpt-3.5-turbo" : model;
    }
}
