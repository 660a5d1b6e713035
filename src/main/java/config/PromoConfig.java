package config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When a startup promotion shows, parsed from remote config JSON such as
 * {"min_count":7,"repeat_count":10,"disable":true}: not before launch min_count, then again every
 * repeat_count launches after the launch it was last shown at; "disable" turns it off.
 */
public final class PromoConfig {
    public static final Companion Companion = new Companion();

    private final int minCount;
    private final int repeatCount;
    private final boolean disable;

    private PromoConfig(int minCount, int repeatCount, boolean disable) {
        this.minCount = minCount;
        this.repeatCount = repeatCount;
        this.disable = disable;
    }

    public boolean isEnabled() {
        return !disable;
    }

    /** count is this launch's number, shownAt the launch it was last shown at (0 = never). */
    public boolean shouldShow(int count, int shownAt) {
        if (disable || count < minCount) return false;
        return shownAt == 0 || count - shownAt >= repeatCount;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Returns null for text that is not a JSON object, so that promotion stays off. */
        public PromoConfig parse(String json) {
            try {
                JSONObject object = new JSONObject(json);
                return new PromoConfig(object.optInt("min_count", 0), object.optInt("repeat_count", 0),
                        object.optBoolean("disable", false));
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
