/* Stand-in for the operator billing SDK's purchase result listener, which can't be had. */
package javax.a.a;

public interface c {

	/** the purchase was paid */
	void a_();

	/** the purchase failed */
	void b_();

	/** the purchase was cancelled */
	void c();
}
