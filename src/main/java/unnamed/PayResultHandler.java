/*
 * Class with no members. AlipayResultTask and both dialog listeners only store a reference to it.
 */
package unnamed;

public final class PayResultHandler {
}
