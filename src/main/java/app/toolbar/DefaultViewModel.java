/*
 * Adds nothing to the base; only its two inherited states exist here.
 */
package app.toolbar;

public final class DefaultViewModel extends BaseViewModel {
	public DefaultViewModel() {
	}
}
