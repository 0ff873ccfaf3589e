/*
 * Holds a refund or return application for MobileRequestService, which turns it into form parts
 * through Gson, so each field name is sent as a part's name.
 */
package com.selsarix.smartmall.data.mobile.data;

/**
 * A refund (money) or return (product) application.
 */
public class OrderReturnMoneyRequest {
    /**
     * With setters only, these fields are read only by Gson. An unset String is left out of the
     * body, while an unset int is still sent, as 0.
     */
    private int order_id;
    private String question;
    private String question_desc;
    private String phone;
    private String return_price;
    private String username;
    private int return_number;
    private int order_type;

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_desc(String question_desc) {
        this.question_desc = question_desc;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReturn_price(String return_price) {
        this.return_price = return_price;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setReturn_number(int return_number) {
        this.return_number = return_number;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }
}
