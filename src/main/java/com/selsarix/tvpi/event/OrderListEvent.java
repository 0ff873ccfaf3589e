package com.selsarix.tvpi.event;

/**
 * Asks the order list to reload; orderType 1 reloads without the loading screen.
 */
public class OrderListEvent {
    private final int orderType;

    public OrderListEvent(int orderType) {
        this.orderType = orderType;
    }

    public int getOrderType() {
        return orderType;
    }
}
