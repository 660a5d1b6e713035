/*
 * Stands in for the native office engine's object table in Robolectric runs: the state that the
 * engine would keep behind its peers (argv, environment, module map, dispatched commands, PDF exports, view
 * types, window frames and texts, toolbox resources, the focus frame and the input events its
 * frames received, its clipboard transferable, what it answers for a peer's getters and the calls
 * the app made), so a test can play the engine's part.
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
    /** The native view the engine keeps for a view peer. */
    public static final Map<Long, Object> nativeViews = java.util.Collections.synchronizedMap(new HashMap<>());
    /** Input events the engine's frames received, as "key code char", "commit text", "down x y" ... */
    public static final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();
    public static volatile Object focusFrame;
    /** The engine's transferable as flavors {mime type, text}: what it copies, or what it was given. */
    public static final List<String[]> transferable = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** What the engine answers for a peer's getter: key "peer.getter" (e.g. "7.isChecked"). */
    public static final Map<String, Object> answers = new HashMap<>();
    /** What the app asked the engine to do, as "peer.call args" in order. */
    public static final List<String> calls = new ArrayList<>();
    public static volatile String[] argv;
    public static volatile String workDir;

    private EnginePeers() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T answer(long peer, String getter, T otherwise) {
        Object value = answers.get(peer + "." + getter);
        return value == null ? otherwise : (T) value;
    }

    /** The entries of a list-like peer: answers "peer.entries" (String[]). */
    public static String[] entries(long peer) {
        return answer(peer, "entries", new String[0]);
    }

    /** Whether the entry is the selected one: answers "peer.selected" (Integer position). */
    public static boolean selected(long peer, int pos) {
        return answer(peer, "selected", -1) == pos;
    }

    public static synchronized void call(long peer, String what) {
        calls.add(peer + "." + what);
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
        answers.clear();
        calls.clear();
        argv = null;
        workDir = null;
    }
}
