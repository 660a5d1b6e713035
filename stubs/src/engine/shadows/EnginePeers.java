/*
 * Stands in for the native office engine's object table in Robolectric runs: the state that the
 * engine would keep behind its peers (argv, environment, module map, dispatched commands, PDF exports, view
 * types, window frames), so a test can play the engine's part.
 */
package engine.shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EnginePeers {
    /** Engine events are sent as this 18-character prefix plus the event name. */
    public static final String EVENT_PREFIX = "vcl.android.event.";

    public static final Map<String, String> env = new LinkedHashMap<>();
    public static final Map<String, String> moduleMap = new LinkedHashMap<>();
    public static final List<String> commands = new ArrayList<>();
    public static final List<String> exports = new ArrayList<>();
    public static final Map<Long, Integer> viewTypes = new HashMap<>();
    public static final Map<Long, Object> frames = new HashMap<>();
    public static volatile String[] argv;
    public static volatile String workDir;

    private EnginePeers() {
    }

    public static void reset() {
        env.clear();
        moduleMap.clear();
        commands.clear();
        exports.clear();
        viewTypes.clear();
        frames.clear();
        argv = null;
        workDir = null;
    }
}
