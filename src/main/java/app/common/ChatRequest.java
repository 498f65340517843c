/*
 * JSON body of a chat call; Gson writes the fields under exactly these names, hence the
 * underscores.
 */
package app.common;

import java.util.List;

public class ChatRequest {
    public String model;
    public float temperature;
    public float presence_penalty;
    public float frequency_penalty;
    public boolean stream;
    public List<ChatMessage> messages;
}
