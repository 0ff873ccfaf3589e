/*
 * Holds a sign-in streak count and a signed-in flag, starting at 0 and false, with a toString for
 * logging.
 */
package com.elraro.user.data;

import java.io.Serializable;

@Deprecated
public class UserSignInData implements Serializable {
	private static final long serialVersionUID = 3846695345433817968L;
	
	public int runningDays = 0;
	public boolean hasSignIn = false; 

	@Override
	public String toString() {
		return "UserSignInData [runningDays=" + runningDays + ", hasSignIn=" + hasSignIn + "]";
	}
	
	
}
