/* Stand-in for the operator billing SDK's purchase request, which can't be had. There is no operator
   to pay here: every purchase answers unpaid, unless a test sets paid for its own run. */
package javax.a.a;

public final class d {

	/** what the next purchases answer; only tests set it */
	public static boolean paid;

	private final c listener;

	public d(c listener) {
		this.listener = listener;
	}

	/** buys billing point {@code point} and tells the listener how it went */
	public void a(int point) {
		if (paid) {
			listener.a_();
		} else {
			listener.b_();
		}
	}
}
