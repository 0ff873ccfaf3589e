/*
 * Groups order constants: integer codes for order statuses and return types, string sub-status
 * codes, and display titles and colors. Title and color constants read from arrays and fields of
 * OrderUtils. Each index here must stay within its array and in step with the order of that array.
 */
package com.selsarix.tvpi.util;

public interface IOrder {
    interface OrderStatus {
        /**
         * The first digit of each OrderSubStatus code matches one of these codes; for example, 5_2
         * starts with CANCEL's 5.
         */
        int ALL = 0;
        int TO_PAY = 1;
        int TO_SEND = 2;
        int TO_RECEIVE = 3;
        int OK = 4;
        int CANCEL = 5;
    }

    interface ReturnType {
        int PRODUCT = 1;
        int MONEY = 2;
        int CANCEL = 3;
    }

    interface OrderSubStatus {
        /**
         * Codes are written as a status digit, an underscore and a sub-index, and the 5_ group
         * sits under CANCEL.
         */
        String CANCEL = "5_1";
        String MONEY_CHECK = "5_2";
        String PRODUCT_CHECK = "5_3";
        String MONEY_OK = "5_4";
        String PRODUCT_OK = "5_5";
        String MONEY_CHECK_FAILED = "5_6";
        String PRODUCT_CHECK_FAILED = "5_7";

        /**
         * These sub-statuses sit under TO_SEND (2) and OK (4) rather than under CANCEL.
         */
        String MONEY_FAILED_STAT_2 = "2_1";
        String MONEY_FAILED_STAT_4 = "4_1";
        String PRODUCT_FAILED = "4_2";
    }

    interface SubStatusTitle {
        /**
         * Indices 0 to 8 of orderSubStatusTitles are read when this interface is initialized, so
         * that array needs at least nine entries.
         */
        String CANCEL = OrderUtils.orderSubStatusTitles[0];
        String MONEY_CHECK = OrderUtils.orderSubStatusTitles[1];
        String PRODUCT_CHECK = OrderUtils.orderSubStatusTitles[2];
        String MONEY_OK = OrderUtils.orderSubStatusTitles[3];
        String PRODUCT_OK = OrderUtils.orderSubStatusTitles[4];
        String MONEY_CHECK_FAILED = OrderUtils.orderSubStatusTitles[5];
        String PRODUCT_CHECK_FAILED = OrderUtils.orderSubStatusTitles[6];
        String MONEY_FAILED = OrderUtils.orderSubStatusTitles[7];
        String PRODUCT_FAILED = OrderUtils.orderSubStatusTitles[8];
    }

    interface StatusTitle{
        /**
         * Indices 0 to 5 line up with the OrderStatus codes, so a status code can index
         * orderStatusTitles directly; indices 6 and 7 are extra titles.
         */
        String All = OrderUtils.orderStatusTitles[0];
        String TO_PAY = OrderUtils.orderStatusTitles[1];
        String TO_SEND = OrderUtils.orderStatusTitles[2];
        String TO_RECEIVE = OrderUtils.orderStatusTitles[3];
        String OK = OrderUtils.orderStatusTitles[4];
        String CANCEL = OrderUtils.orderStatusTitles[5];
        String ORDER_SUCCESS = OrderUtils.orderStatusTitles[6];
        String ORDER_SENDED = OrderUtils.orderStatusTitles[7];
    }

    interface ButtonTitle {
        /**
         * Reads indices 0 to 15, so buttonTitles needs sixteen entries.
         */
        String AFTER_SALE = OrderUtils.buttonTitles[0];
        String INVOICE_INFO = OrderUtils.buttonTitles[1];
        String BUY_AGAIN = OrderUtils.buttonTitles[2];
        String CONTACT_SELLER = OrderUtils.buttonTitles[3];
        String CANCEL_ORDER = OrderUtils.buttonTitles[4];
        String NOTICE_SELLER = OrderUtils.buttonTitles[5];
        String LOGISTICS_INFO = OrderUtils.buttonTitles[6];
        String COMMIT_ORDER = OrderUtils.buttonTitles[7];
        String MONEY_PROCESS = OrderUtils.buttonTitles[8];
        String PRODUCT_PROCESS = OrderUtils.buttonTitles[9];
        String MONEY_INFO = OrderUtils.buttonTitles[10];
        String PRODUCT_INFO = OrderUtils.buttonTitles[11];
        String PAY_ORDER = OrderUtils.buttonTitles[12];
        String AFTER_SALE_INFO = OrderUtils.buttonTitles[13];
        String ONLY_MONEY = OrderUtils.buttonTitles[14];
        String MONEY_AND_PRODUCT = OrderUtils.buttonTitles[15];
    }

    interface OrderColor{
        /**
         * The values are copied from OrderUtils when OrderColor is first initialized, and later
         * changes to those fields do not show up here.
         */
        int BUTTON_BLUE = OrderUtils.color_button_blue;
        int TITLE_SELECT = OrderUtils.color_title_select;
        int TITLE_NORMAL = OrderUtils.color_title_normal;
        int MALL_BLACK = OrderUtils.color_mall_black;
        int MALL_BLACK_40 = OrderUtils.color_mall_black_40;
    }
}
