// Part of the stand-in backend (the app's real server cannot be had): stand-in for the SMS gateway. It sends
// nothing; each code goes to the log (standard output) and is kept in the state.
package backend;

public class Sms {

	public static String sendCode(State st, String phone) {
		String p = State.phone(phone);
		String code = st.randomDigits(6);
		st.smsCodes.put(p, code);
		System.out.println("[sms] to " + p + ": code " + code);
		return code;
	}
}
