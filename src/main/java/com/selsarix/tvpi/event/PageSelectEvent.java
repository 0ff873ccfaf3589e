package com.selsarix.tvpi.event;

/**
 * Asks the main screen to show its page number page (1 is the mall).
 */
public class PageSelectEvent {
    public final int page;

    public PageSelectEvent(int page) {
        this.page = page;
    }
}
