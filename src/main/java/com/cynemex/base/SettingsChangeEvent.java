package com.cynemex.base;

/**
 * Posted on the EventBus when the order-taking settings have been saved; bookTicketOn tells
 * whether ticket orders are taken.
 */
public class SettingsChangeEvent {

    public boolean saved;

    public boolean bookTicketOn;

    public SettingsChangeEvent(boolean saved, boolean bookTicketOn) {
        this.saved = saved;
        this.bookTicketOn = bookTicketOn;
    }
}
