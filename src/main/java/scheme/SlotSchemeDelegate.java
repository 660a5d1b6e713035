package scheme;

import app.scheme.PrivateSchemeDelegate;

/**
 * Delegate for "slot:" URIs (engine commands such as slot:5500 from the New tab). Like "private:",
 * nothing is downloaded: the URI goes to the engine as it is.
 */
public final class SlotSchemeDelegate extends PrivateSchemeDelegate {

    @Override // mime.SchemeDelegate
    public String getSchemeName() {
        return "slot";
    }
}
