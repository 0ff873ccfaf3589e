package veldatia.sal.tv;

import java.io.Serializable;

/**
 * The CA (conditional access) card of the TV tuner: number, status and type.
 */
public class CCCaCardInfo implements Serializable {
    public String cardNumber;
    public int cardStatus;
    public int cardType;

    @Override
    public String toString() {
        return "cardNumber:" + cardNumber + ", cardStatus:" + cardStatus + ", cardType:" + cardType;
    }
}
