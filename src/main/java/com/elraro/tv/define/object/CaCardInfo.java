package com.elraro.tv.define.object;

import java.io.Serializable;

/**
 * The CA card in the TV's tuner.
 */
public class CaCardInfo implements Serializable {
	public String cardNumber;
	public int cardStatus;
	public int cardType;
}
