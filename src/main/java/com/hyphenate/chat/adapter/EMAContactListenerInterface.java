/*
 * Contract for contact events, each keyed by a chat ID; invitations also carry a reason.
 */
package com.hyphenate.chat.adapter;

public interface EMAContactListenerInterface {
    public void onContactAdded(String chatId);
    public void onContactDeleted(String chatId);
    public void onContactInvited(String chatId, String reason);
    public void onContactAgreed(String chatId);
    public void onContactRefused(String chatId);
}
