/*
 * Stands in for the native office engine's object table in Robolectric runs: the state that the
 * engine would keep behind its peers (argv, environment, module map, dispatched commands, PDF exports, view
 * types, window frames and texts, toolbox resources, the focus frame and the input events its
 * frames received, its clipboard transferable), so a test can play the engine's part.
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
    public static final Map<Long, String> windowTexts = new HashMap<>();
    public static final Map<Long, String> resourceUrls = new HashMap<>();
    public static final Map<Long, Object> nativeViews = new java.util.concurrent.ConcurrentHashMap<>();
    /** Input events the engine's frames received, as "key code char", "commit text", "down x y" ... */
    public static final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static volatile Object focusFrame;
    /** The engine's transferable as flavors {mime type, text}: what it copies, or what it was given. */
    public static final List<String[]> transferable = new java.util.concurrent.CopyOnWriteArrayList<>();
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
        windowTexts.clear();
        resourceUrls.clear();
        nativeViews.clear();
        events.clear();
        focusFrame = null;
        transferable.clear();
        argv = null;
        workDir = null;
    }
}
