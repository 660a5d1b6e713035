package holder;

/**
 * Diese abstrakte Klasse kapselt einen int-Wert.
 *
 */
public abstract class ValueHolder {

	/**
	 * Der gespeicherte Wert.
	 */
	private int value;

	/**
	 * Der einzigste Konstruktor.
	 *
	 * @param value
	 *            Der Anfangswert.
	 */
	protected ValueHolder(final int value) {
		super();

		this.value = value;
	}

	/**
	 * Rueckgabe des gespeicherten Werts.
	 *
	 * @return Der Wert als int.
	 */
	public final int getValue() {
		return this.value;
	}
}
