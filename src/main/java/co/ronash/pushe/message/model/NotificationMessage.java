/*
 * Turns one pushed message's JSON into read-only values, read once in the constructor and then
 * only returned by getters. Strings fall back to null, ints to 0 and booleans to false when their
 * key is absent, so callers must check each value before use. The same action key is read at the
 * message level and inside each button through the shared toAction helper. The buttons array
 * becomes a list of nested Button objects, kept in array order.
 */
package co.ronash.pushe.message.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import co.ronash.pushe.action.NotificationAction;

/**
 * A pushed notification message, made from its JSON: each key is named like the field it fills
 * (title, bigContent, ledColor, ...), and a missing key leaves null, 0 or false.
 */
public class NotificationMessage {

    private final String messageId;
    private final String title;
    private final String content;
    private final String subText;
    private final String bigTitle;
    private final String bigContent;
    private final String summary;
    private final String imageUrl;
    private final String iconUrl;
    private final String bigIconUrl;
    private final String backgroundImageUrl;
    private final String iconName;
    private final boolean usePusheIcon;
    /**
     * Packed color as an int, read together with the on and off times in milliseconds below; all
     * three are 0 when the JSON leaves them out.
     */
    private final int ledColor;
    private final int ledOnMs;
    private final int ledOffMs;
    private final String sound;
    private final boolean autoCancel;
    private final int priority;
    private final NotificationAction action;
    /**
     * Initialized empty here, so a message without a buttons key still returns a list rather than
     * null.
     */
    private final List<Button> buttons = new ArrayList<>();

    /**
     * The only JSONException comes from the buttons loop: getJSONObject fails when an element of
     * the buttons array is not an object, and then no message is made at all.
     */
    public NotificationMessage(JSONObject json) throws JSONException {
        messageId = json.optString("messageId", null);
        title = json.optString("title", null);
        content = json.optString("content", null);
        subText = json.optString("subText", null);
        bigTitle = json.optString("bigTitle", null);
        bigContent = json.optString("bigContent", null);
        summary = json.optString("summary", null);
        imageUrl = json.optString("imageUrl", null);
        iconUrl = json.optString("iconUrl", null);
        bigIconUrl = json.optString("bigIconUrl", null);
        backgroundImageUrl = json.optString("backgroundImageUrl", null);
        iconName = json.optString("iconName", null);
        usePusheIcon = json.optBoolean("usePusheIcon");
        ledColor = json.optInt("ledColor");
        ledOnMs = json.optInt("ledOnMs");
        ledOffMs = json.optInt("ledOffMs");
        sound = json.optString("sound", null);
        autoCancel = json.optBoolean("autoCancel");
        priority = json.optInt("priority");
        action = toAction(json);
        JSONArray buttonsJson = json.optJSONArray("buttons");
        // The null check in the condition makes a missing or non-array buttons value give an empty
        // list; for example buttons:[{id:7, text:'Go'}] adds one Button with id 7, text Go, and
        // null iconName and action.
        for (int i = 0; buttonsJson != null && i < buttonsJson.length(); i++) {
            buttons.add(new Button(buttonsJson.getJSONObject(i)));
        }
    }

    /**
     * Shared by the message and each Button, so both read the key action; an absent key gives a
     * null action rather than an action with an empty name.
     */
    private static NotificationAction toAction(JSONObject json) {
        String name = json.optString("action", null);
        return name == null ? null : new NotificationAction(name);
    }

    public String getMessageId() { return messageId; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getSubText() { return subText; }
    public String getBigTitle() { return bigTitle; }
    public String getBigContent() { return bigContent; }
    public String getSummary() { return summary; }
    public String getImageUrl() { return imageUrl; }
    public String getIconUrl() { return iconUrl; }
    public String getBigIconUrl() { return bigIconUrl; }
    public String getBackgroundImageUrl() { return backgroundImageUrl; }
    public String getIconName() { return iconName; }
    public boolean usePusheIcon() { return usePusheIcon; }
    public int getLedColor() { return ledColor; }
    public int getLedOnMs() { return ledOnMs; }
    public int getLedOffMs() { return ledOffMs; }
    public String getSound() { return sound; }
    public boolean isAutoCancel() { return autoCancel; }
    public int getPriority() { return priority; }
    public NotificationAction getAction() { return action; }
    public List<Button> getButtons() { return buttons; }

    /**
     * One button of the notification, made from its own JSON object (id, text, iconName, action).
     */
    public static class Button {

        private final int id;
        private final String text;
        private final String iconName;
        private final NotificationAction action;

        /**
         * Package-private, so only NotificationMessage makes buttons; a missing id reads as 0, the
         * same as a button whose id is 0.
         */
        Button(JSONObject json) {
            id = json.optInt("id");
            text = json.optString("text", null);
            iconName = json.optString("iconName", null);
            action = toAction(json);
        }

        public int getId() { return id; }
        public String getText() { return text; }
        public String getIconName() { return iconName; }
        public NotificationAction getAction() { return action; }
    }
}
